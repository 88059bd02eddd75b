/*
 * Screen for putting together a champion guide and posting it. A single mutable Guide in `guide`
 * holds every choice. Each editor writes into it and then calls the matching set* method to redraw
 * that part of the page. Choices come either from small dialogs (skill order, runes, lane, title,
 * author) or from other activities started for a result, whose answers onActivityResult reads back
 * by request code. On start, a list of guides is fetched into recordList and offered in a spinner
 * whose first entry stands for a blank guide; picking an entry runs setData, which swaps `guide`
 * and redraws every section. Posting is throttled, goes through dataValidation, and closes the
 * screen with RESULT_OK when the server answers with status 0.
 */
package com.zenredex.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.jakewharton.rxbinding2.view.RxView
import com.zenredex.base.BaseActivity
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.model.remote.GuideResponse
import com.zenredex.model.remote.GuideResponse.Guide
import com.zenredex.ui.adapter.GuideItemAdapter
import com.zenredex.ui.adapter.GuideSpellsAdapter
import com.zenredex.ui.view.RunesView
import com.zenredex.ui.view.SkillOrderView
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.zenredex.utility.ExpandGridView
import com.loltw.R
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class GuideCreateActivity : BaseActivity(), View.OnClickListener {

    private var recordSpinner: Spinner? = null
    private var mProgressDialog: ProgressDialog? = null
    private var championButton: ImageView? = null
    private var laneImageView: ImageView? = null
    private var titleTextView: TextView? = null
    private var authorTextView: TextView? = null
    private var championBackgroundImageView: ImageView? = null
    private var titleCreateImageView: ImageView? = null
    private var authorCreateImageView: ImageView? = null
    private var laneCreateImageView: ImageView? = null
    private var skillsCreateImageView: ImageView? = null
    private var spellCreateImageView: ImageView? = null
    private var itemStartCreateImageView: ImageView? = null
    private var itemCoreCreateImageView: ImageView? = null
    private var itemSubstituteCreateImageView: ImageView? = null
    private var itemFinalCreateImageView: ImageView? = null
    private var runesCreateImageView: ImageView? = null
    /**
     * Skill-order view on the page itself; it is built once in onCreate and afterwards updated in
     * place by setSkill rather than replaced.
     */
    private var skillOrder: SkillOrderView? = null
    private var mSkillsOrderView: RelativeLayout? = null
    private var mRunesView: RelativeLayout? = null
    private var mSpellGridView: ExpandGridView? = null
    private var mItemCoreGridView: ExpandGridView? = null
    private var mItemFinalGridView: ExpandGridView? = null
    private var mItemStartGridView: ExpandGridView? = null
    private var mItemSubGridView: ExpandGridView? = null
    /**
     * Each adapter is created once in onCreate, and the set* methods only swap its dataList and
     * redraw it.
     */
    private var spellsAdapter: GuideSpellsAdapter? = null
    private var itemStartAdapter: GuideItemAdapter? = null
    private var itemCoreAdapter: GuideItemAdapter? = null
    private var itemSubstituteAdapter: GuideItemAdapter? = null
    private var itemFinalAdapter: GuideItemAdapter? = null
    /**
     * The page's rune view, refreshed in place by setRunes from guide.runesList.
     */
    private var runesView: RunesView? = null

    /**
     * Guides from getRecordRequest in server order; spinner position p (p ≥ 1) maps to
     * recordList[p - 1] because position 0 is the blank-guide entry.
     */
    private val recordList = ArrayList<Guide>()

    // The spinner position whose record the page shows; -1 until the spinner is first filled.
    private var recordChoice = -1

    /**
     * Working guide that every editor mutates and setData replaces; when a record is picked this
     * is the same object as that recordList entry, so edits change the entry too.
     */
    private var guide = Guide()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity: Context = this@GuideCreateActivity

        Ads.initBanner(activity, findViewById(R.id.content))

        // Not cancelable, so it can't be dismissed while a request runs; the request observers
        // call showProgressDialog in onStart and hideProgressDialog in onComplete.
        mProgressDialog = ProgressDialog(activity)

        mProgressDialog?.isIndeterminate = false
        mProgressDialog?.setCancelable(false)

        // Adapters start empty; their lists arrive later through setData or onActivityResult.
        spellsAdapter = GuideSpellsAdapter(activity)
        itemStartAdapter = GuideItemAdapter(activity)
        itemCoreAdapter = GuideItemAdapter(activity)
        itemSubstituteAdapter = GuideItemAdapter(activity)
        itemFinalAdapter = GuideItemAdapter(activity)

        mSpellGridView?.adapter = spellsAdapter
        mItemStartGridView?.adapter = itemStartAdapter
        mItemCoreGridView?.adapter = itemCoreAdapter
        mItemSubGridView?.adapter = itemSubstituteAdapter
        mItemFinalGridView?.adapter = itemFinalAdapter

        // Built from the initial blank guide; later changes reach it only through setSkill, so it
        // is never rebuilt.
        skillOrder = SkillOrderView(activity, guide.skill, guide.championId, mSkillsOrderView)
        mSkillsOrderView?.addView(skillOrder?.view)

        // Passes false for the last argument, where the rune dialog's own RunesView passes true.
        runesView = RunesView(activity, mRunesView, guide.runesList, false)
        mRunesView?.addView(runesView?.view)

        // The spinner and the first setData only happen once this request completes.
        getRecordRequest()
    }

    /**
     * Opens an editor for the skill order. A champion must be chosen first, because both the
     * ability icons and SkillOrderView are keyed by guide.championId; without one, only a toast is
     * shown.
     */
    private fun showSkillDialog() {
        // The id "-1" is treated as no champion chosen.
        if (guide.championId != "-1") {
            val view = layoutInflater.inflate(R.layout.guide_create_skill_dialog, null)

            // Created before the listeners so the confirm button's closure can dismiss it.
            val dialog = AlertDialog.Builder(this).create()

            val layout = view.findViewById<RelativeLayout>(R.id.skillsOrderView)
            // A separate SkillOrderView for the dialog. Taps write into guide.skill and redraw
            // only this copy, and confirm redraws the page's copy through setSkill. Closing the
            // dialog another way keeps the letters in guide.skill but leaves the page view stale
            // until the next setSkill.
            val skill = SkillOrderView(this, guide.skill, guide.championId, layout)
            layout.addView(skill.view)

            var imageView = view.findViewById<ImageView>(R.id.skill_q)
            // Icon names are built from the lowercased champion id plus the ability letter, so id
            // "Abc" gives ability_abc_q; getIdentifier returns 0 when no such drawable exists.
            imageView.setImageResource(resources.getIdentifier("ability_" + guide.championId.toLowerCase() + "_q", "drawable", packageName))
            imageView = view.findViewById<ImageView>(R.id.skill_w)
            imageView.setImageResource(resources.getIdentifier("ability_" + guide.championId.toLowerCase() + "_w", "drawable", packageName))
            imageView = view.findViewById<ImageView>(R.id.skill_e)
            imageView.setImageResource(resources.getIdentifier("ability_" + guide.championId.toLowerCase() + "_e", "drawable", packageName))
            imageView = view.findViewById<ImageView>(R.id.skill_r)
            imageView.setImageResource(resources.getIdentifier("ability_" + guide.championId.toLowerCase() + "_r", "drawable", packageName))

            view.findViewById<View>(R.id.skill_q).setOnClickListener {
                // Each tap appends one letter, capped at 18; dataValidation later demands exactly
                // 18. After 17 taps one more is accepted, and further taps are ignored until
                // Clear.
                if (guide.skill.length < 18) {
                    guide.skill = guide.skill + "Q"
                    skill.setOrder(guide.skill)
                }
            }

            view.findViewById<View>(R.id.skill_w).setOnClickListener {
                if (guide.skill.length < 18) {
                    guide.skill = guide.skill + "W"
                    skill.setOrder(guide.skill)
                }
            }

            view.findViewById<View>(R.id.skill_e).setOnClickListener {
                if (guide.skill.length < 18) {
                    guide.skill = guide.skill + "E"
                    skill.setOrder(guide.skill)
                }
            }

            view.findViewById<View>(R.id.skill_r).setOnClickListener {
                if (guide.skill.length < 18) {
                    guide.skill = guide.skill + "R"
                    skill.setOrder(guide.skill)
                }
            }

            // Clear empties the order so it can be entered again from the first step.
            view.findViewById<View>(R.id.clearButton).setOnClickListener {
                guide.skill = ""
                skill.setOrder(guide.skill)
            }

            view.findViewById<View>(R.id.confirm_button).setOnClickListener {
                setSkill()
                dialog.dismiss()
            }
            dialog.setView(view)
            dialog.show()
            return
        }

        Toast.makeText(this, getString(R.string.guide_create_no_choose_champion), Toast.LENGTH_SHORT).show()
    }

    /**
     * Rune editor dialog seeded from guide.runesList. Picks stay in the dialog's RunesView until
     * Confirm, which joins them into guide.runes and redraws the page's view.
     */
    private fun showRunesDialog() {
        val view = layoutInflater.inflate(R.layout.guide_create_runes_dialog, null)
        val dialog = AlertDialog.Builder(this).create()

        val layout = view.findViewById<RelativeLayout>(R.id.runesView)
        val runesDialogView = RunesView(this, layout, guide.runesList, true)
        layout.addView(runesDialogView.view)

        // Clear writes to guide.runes at once, before Confirm, so closing the dialog afterwards
        // still leaves the guide without runes.
        view.findViewById<View>(R.id.clearButton).setOnClickListener {
            guide.runes = ""
            runesDialogView.setRunes(guide.runesList)
        }

        view.findViewById<View>(R.id.confirm_button).setOnClickListener {
            // Selected runes ["a", "b"] are stored as "a,b".
            guide.runes = listToString(runesDialogView.runes)
            setRunes()
            dialog.dismiss()
        }
        dialog.setView(view)
        dialog.show()
    }

    /**
     * Each lane button stores one of five fixed codes, which are the only values setLane maps to
     * an icon, then redraws the lane and closes the dialog.
     */
    private fun showLaneDialog() {
        val view = layoutInflater.inflate(R.layout.guide_create_lane_dialog, null)
        val dialog = AlertDialog.Builder(this).create()

        view.findViewById<View>(R.id.top).setOnClickListener {
            guide.lane = "TOP"
            setLane()
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.jg).setOnClickListener {
            guide.lane = "JG"
            setLane()
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.mid).setOnClickListener {
            guide.lane = "MID"
            setLane()
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.ad).setOnClickListener {
            guide.lane = "AD"
            setLane()
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.sup).setOnClickListener {
            guide.lane = "SUP"
            setLane()
            dialog.dismiss()
        }

        dialog.setView(view)
        dialog.show()
    }

    /**
     * The text is prefilled from the page label; only the positive button writes it to both the
     * label and guide.title, and Cancel changes neither.
     */
    private fun showTitleDialog() {
        val editText = EditText(this@GuideCreateActivity)
        editText.setText(titleTextView?.text)
        AlertDialog.Builder(this@GuideCreateActivity)
                .setTitle(getString(R.string.guide_create_title))
                .setView(editText)
                .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                    titleTextView?.text = editText.text.toString()
                    guide.title = editText.text.toString()
                }.setNegativeButton(getString(R.string.cancel), null)
                .show()
    }

    /**
     * Same pattern as the title dialog, writing to the author label and guide.author.
     */
    private fun showAuthorDialog() {
        val editText = EditText(this@GuideCreateActivity)
        editText.setText(authorTextView?.text)
        AlertDialog.Builder(this@GuideCreateActivity)
                .setTitle(getString(R.string.guide_create_author))
                .setView(editText)
                .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                    authorTextView?.text = editText.text.toString()
                    guide.author = editText.text.toString()
                }.setNegativeButton(getString(R.string.cancel), null)
                .show()
    }

    /**
     * Shows the champion icon from a drawable named champion_<lowercased id>, and loads a splash
     * image addressed by the id into the background view with the default skin as placeholder.
     */
    private fun setChampion() {
        championButton?.setImageResource(resources.getIdentifier("champion_" + guide.championId.toLowerCase(), "drawable", packageName))
        val link = "http://ddragon.leagueoflegends.com/cdn/img/champion/splash/" + guide.championId + "_0.jpg"
        // resize(600, 0) fixes the width at 600 px and lets Picasso keep the aspect ratio for the
        // height.
        Picasso.with(this@GuideCreateActivity)
                .load(link)
                .placeholder(R.drawable.skin_default)
                .resize(600, 0)
                .into(championBackgroundImageView)
        championBackgroundImageView?.adjustViewBounds = true
        championBackgroundImageView?.layoutParams?.width = 5000
    }

    private fun setRunes() {
        runesView?.setRunes(guide.runesList)
    }

    /**
     * Any value other than the five codes, including an empty string, hides the lane icon instead
     * of loading one.
     */
    private fun setLane() {
        laneImageView?.visibility = View.VISIBLE
        when (guide.lane) {
            "TOP" -> Picasso.with(this@GuideCreateActivity)
                    .load(R.drawable.icon_lane_top).into(laneImageView)
            "JG" -> Picasso.with(this@GuideCreateActivity)
                    .load(R.drawable.icon_lane_jg).into(laneImageView)
            "MID" -> Picasso.with(this@GuideCreateActivity)
                    .load(R.drawable.icon_lane_mid).into(laneImageView)
            "AD" -> Picasso.with(this@GuideCreateActivity)
                    .load(R.drawable.icon_lane_ad).into(laneImageView)
            "SUP" -> Picasso.with(this@GuideCreateActivity)
                    .load(R.drawable.icon_lane_sup).into(laneImageView)
            else -> laneImageView?.visibility = View.GONE
        }
    }

    /**
     * Each of the four item setters points its adapter at the matching Guide list and calls
     * notifyDataSetChanged to redraw the grid.
     */
    private fun setItemStart() {
        itemStartAdapter?.dataList = guide.itemStartList
        itemStartAdapter?.notifyDataSetChanged()
    }

    private fun setItemCore() {
        itemCoreAdapter?.dataList = guide.itemCoreList
        itemCoreAdapter?.notifyDataSetChanged()
    }

    private fun setItemSub() {
        itemSubstituteAdapter?.dataList = guide.itemSubstituteList
        itemSubstituteAdapter?.notifyDataSetChanged()
    }

    private fun setItemFinal() {
        itemFinalAdapter?.dataList = guide.itemFinalList
        itemFinalAdapter?.notifyDataSetChanged()
    }

    private fun setSpell() {
        spellsAdapter?.dataList = guide.spellList
        spellsAdapter?.notifyDataSetChanged()
    }

    /**
     * Refreshes the page's skill view with the guide's champion and order string; setData calls it
     * after every switch of guide.
     */
    private fun setSkill() {
        skillOrder?.setChampion(guide.championId)
        skillOrder?.setOrder(guide.skill)
    }

    /**
     * Routes the page's edit buttons. Title, author, lane, skill and rune edits open dialogs here,
     * while champion, spell and the four item slots open picker activities whose results come back
     * through onActivityResult under the same request code.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.champion -> {
                val intentChampion = Intent(this@GuideCreateActivity, ChampionListActivity::class.java)
                intentChampion.putExtra("mode_create_guide", true)
                startActivityForResult(intentChampion, RESULT_CHAMPION)
            }
            R.id.skill_create -> showSkillDialog()
            R.id.runes_create -> showRunesDialog()
            R.id.lane_create -> showLaneDialog()
            R.id.author_create -> showAuthorDialog()
            R.id.title_create -> showTitleDialog()
            R.id.spell_create -> {
                val intentSpell = Intent(this@GuideCreateActivity, SpellActivity::class.java)
                intentSpell.putExtra("mode_create_guide", true)
                startActivityForResult(intentSpell, RESULT_SPELL)
            }
            R.id.item_start_create -> {
                val intentItemStart = Intent(this@GuideCreateActivity, ItemListActivity::class.java)
                intentItemStart.putExtra("mode_create_guide", true)
                // The slot's request code also travels as the "lv" extra, the same value
                // onActivityResult later matches on.
                intentItemStart.putExtra("lv", RESULT_ITEM_START)
                startActivityForResult(intentItemStart, RESULT_ITEM_START)
            }
            R.id.item_core_create -> {
                val intentItemCore = Intent(this@GuideCreateActivity, ItemListActivity::class.java)
                intentItemCore.putExtra("mode_create_guide", true)
                intentItemCore.putExtra("lv", RESULT_ITEM_CORE)
                startActivityForResult(intentItemCore, RESULT_ITEM_CORE)
            }
            R.id.item_sub_create -> {
                val intentItemSub = Intent(this@GuideCreateActivity, ItemListActivity::class.java)
                intentItemSub.putExtra("mode_create_guide", true)
                intentItemSub.putExtra("lv", RESULT_ITEM_SUB)
                startActivityForResult(intentItemSub, RESULT_ITEM_SUB)
            }
            R.id.item_final_create -> {
                val intentItemFinal = Intent(this@GuideCreateActivity, ItemListActivity::class.java)
                intentItemFinal.putExtra("mode_create_guide", true)
                intentItemFinal.putExtra("lv", RESULT_ITEM_FINAL)
                startActivityForResult(intentItemFinal, RESULT_ITEM_FINAL)
            }
        }
    }

    /**
     * Loads guides for the spinner. Entries are added only on status 0, and setRecord runs in
     * onComplete, so the spinner is built even when no records arrive. The subscription is kept in
     * compositeDisposable.
     */
    private fun getRecordRequest() {
        apiService.getGuideRequest("self", "1000", "0",
                Config.getApiVersion(this), "8", "", Config.getAdvertisingId(this))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DefaultRequestObserver<GuideResponse>(this@GuideCreateActivity) {
                    override fun onNext(guideResponse: GuideResponse) {
                        // content!! throws if a status-0 response has no content.
                        if (guideResponse.status == 0) recordList.addAll(guideResponse.content!!.guide)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        hideProgressDialog()
                        setRecord()
                    }

                    override fun onStart() {
                        super.onStart()
                        showProgressDialog()
                    }
                })?.also {
                    compositeDisposable.add(it)
                }
    }

    /**
     * Builds the spinner list: position 0 is the new-guide entry and position i + 1 is
     * recordList[i]. For two records titled A and B the entries are [new, A, B], and picking
     * position 2 loads recordList[1].
     */
    private fun setRecord() {
        val rlist = ArrayList<String>()
        rlist.add(getString(R.string.guide_create_new_strategy))
        val size = recordList.size
        for (i in 0 until size) {
            rlist.add(recordList[i].title)
        }
        val adapter = ArrayAdapter<String>(this@GuideCreateActivity, android.R.layout.simple_spinner_item, rlist)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        recordSpinner?.adapter = adapter
        // Refilling keeps the current choice, so what the user entered stays on the page.
        if (recordChoice > 0) recordSpinner?.setSelection(recordChoice)
        recordSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // A Spinner reports its selection once its adapter is set, so setData runs as soon as
            // the list first appears, and later only when another entry is picked.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                // Since recordChoice starts at -1, the first report (position 0) passes this check
                // and loads a blank guide.
                if (position != recordChoice) {
                    recordChoice = position
                    setData(position)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }
    }

    // userChoice是0表示重新创建;1-size表示第userChoice个录像
    private fun setData(userChoice: Int) {
        // A fresh Guide replaces the working one, and title, author, champion icon and background
        // are reset here by hand, since the set* calls below don't touch them for a blank guide.
        if (userChoice == 0) {
            guide = Guide()

            titleTextView?.text = ""
            authorTextView?.text = ""

            championButton?.setImageResource(resources.getIdentifier("random", "drawable", packageName))
            championBackgroundImageView?.setImageResource(R.drawable.skin_default)
        } else {
            // The record object itself becomes the working guide, not a copy of it.
            guide = recordList[userChoice - 1]
            titleTextView?.text = guide.title
            authorTextView?.text = guide.author
            setChampion()
        }
        // These run in both branches, so every section shows the newly chosen guide.
        setLane()
        setSpell()
        setItemStart()
        setItemCore()
        setItemSub()
        setItemFinal()
        setRunes()
        setSkill()


    }

    /**
     * Joins with commas and no trailing comma: ["a", "b", "c"] gives "a,b,c", and an empty list
     * gives an empty string.
     */
    private fun listToString(array: List<String>): String {
        var data = ""
        for (i in array.indices) {
            data += array[i]
            if (i != array.size - 1) data += ","
        }
        return data
    }

    /**
     * Sends the guide only if dataValidation passes; otherwise a single generic error toast is
     * shown. On status 0 it shows success, returns RESULT_OK with this activity's own intent and
     * finishes. Any other status leaves the screen open, and onComplete hides the progress dialog
     * and rebuilds the spinner from recordList as it stands.
     */
    private fun createGuideRequest() {
        if (dataValidation()) {
            apiService.createGuideRequest(guide.id, guide.championId,
                    guide.title, guide.author, guide.lane, guide.spell, guide.skill, guide.runes,
                    guide.itemStart, guide.itemCore, guide.itemSubstitute, guide.itemFinal, Config.getAdvertisingId(this), "8")
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : DefaultRequestObserver<GuideResponse>(this@GuideCreateActivity) {
                        override fun onNext(guideResponse: GuideResponse) {
                            if (guideResponse.status == 0) {
                                Toast.makeText(this@GuideCreateActivity, getString(R.string.success), Toast.LENGTH_SHORT).show()
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        }

                        override fun onComplete() {
                            super.onComplete()
                            hideProgressDialog()
                            setRecord()
                        }

                        override fun onStart() {
                            super.onStart()
                            showProgressDialog()
                        }
                    })?.also {
                        compositeDisposable.add(it)
                    }
        } else {
            Toast.makeText(this, getString(R.string.guide_create_submit_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Checks the fields in order and stops at the first failure without reporting which field
     * failed. Every string must be non-empty, and the skill order must be exactly 18 letters, so
     * 17 letters fails even when every other field is filled.
     */
    private fun dataValidation(): Boolean = when {
        TextUtils.isEmpty(guide.championId) -> false
        TextUtils.isEmpty(guide.spell) -> false
        TextUtils.isEmpty(guide.runes) -> false
        TextUtils.isEmpty(guide.itemStart) -> false
        TextUtils.isEmpty(guide.itemCore) -> false
        TextUtils.isEmpty(guide.itemSubstitute) -> false
        TextUtils.isEmpty(guide.itemFinal) -> false
        guide.skill.length != 18 -> false
        TextUtils.isEmpty(guide.title) -> false
        TextUtils.isEmpty(guide.author) -> false
        TextUtils.isEmpty(guide.lane) -> false
        else -> true
    }

    /**
     * Reads picker results by request code; any result other than RESULT_OK is ignored, so backing
     * out of a picker keeps the previous value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            when (requestCode) {
                RESULT_CHAMPION -> {
                    // Throws if the picker returns without extras or without "champion"; the icon
                    // and splash only change for a non-empty id.
                    guide.championId = bundle!!.getString("champion")!!
                    if (!TextUtils.isEmpty(guide.championId)) setChampion()
                }
                RESULT_SPELL -> {
                    // Spell and runes fall back to an empty string when the extra is missing,
                    // unlike the item slots, which throw on a missing extra.
                    val spells = bundle?.getString("spell")
                    guide.spell = if (spells.isNullOrEmpty()) "" else spells
                    setSpell()
                }
                RESULT_ITEM_START -> {
                    guide.itemStart = bundle!!.getString("item_start")!!
                    setItemStart()
                }
                RESULT_ITEM_CORE -> {
                    guide.itemCore = bundle!!.getString("item_core")!!
                    setItemCore()
                }
                RESULT_ITEM_SUB -> {
                    guide.itemSubstitute = bundle!!.getString("item_substitute")!!
                    setItemSub()
                }
                RESULT_ITEM_FINAL -> {
                    guide.itemFinal = bundle!!.getString("item_final")!!
                    setItemFinal()
                }
                RESULT_RUNES -> {
                    val runes = bundle?.getString("runes")
                    guide.runes = if (runes.isNullOrEmpty()) "" else runes
                    setRunes()
                }
            }
        }
    }

    /**
     * Asks before leaving; only Yes runs the default back handling, and No keeps every unsaved
     * edit.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this@GuideCreateActivity)
        builder.setMessage(getString(R.string.guide_create_back))
                .setPositiveButton(getString(R.string.yes)) { _, _ -> super@GuideCreateActivity.onBackPressed() }
                .setNegativeButton(getString(R.string.no), null).show()
    }

    override val layoutId: Int
        get() = R.layout.activity_guide_create

    /**
     * Looks up the views and sends every edit button to onClick. The post button is handled
     * separately through RxView so that its taps can be throttled.
     */
    override fun initData() {

        recordSpinner = findViewById(R.id.record)
        championButton = findViewById(R.id.champion)
        laneImageView = findViewById(R.id.lane)
        championBackgroundImageView = findViewById(R.id.champion_bg)
        titleTextView = findViewById(R.id.title)
        authorTextView = findViewById(R.id.author)
        titleCreateImageView = findViewById(R.id.title_create)
        authorCreateImageView = findViewById(R.id.author_create)
        laneCreateImageView = findViewById(R.id.lane_create)
        skillsCreateImageView = findViewById(R.id.skill_create)
        spellCreateImageView = findViewById(R.id.spell_create)
        itemStartCreateImageView = findViewById(R.id.item_start_create)
        itemCoreCreateImageView = findViewById(R.id.item_core_create)
        itemSubstituteCreateImageView = findViewById(R.id.item_sub_create)
        itemFinalCreateImageView = findViewById(R.id.item_final_create)
        runesCreateImageView = findViewById(R.id.runes_create)
        mSkillsOrderView = findViewById(R.id.skillsOrderView)
        mRunesView = findViewById(R.id.runesView)
        mSpellGridView = findViewById(R.id.spellGridView)
        mItemStartGridView = findViewById(R.id.itemStartGridView)
        mItemCoreGridView = findViewById(R.id.itemCoreGridView)
        mItemSubGridView = findViewById(R.id.itemSubGridView)
        mItemFinalGridView = findViewById(R.id.itemFinalGridView)
        championButton?.setOnClickListener(this)
        titleCreateImageView?.setOnClickListener(this)
        authorCreateImageView?.setOnClickListener(this)
        laneCreateImageView?.setOnClickListener(this)
        skillsCreateImageView?.setOnClickListener(this)
        spellCreateImageView?.setOnClickListener(this)
        itemStartCreateImageView?.setOnClickListener(this)
        itemCoreCreateImageView?.setOnClickListener(this)
        itemSubstituteCreateImageView?.setOnClickListener(this)
        itemFinalCreateImageView?.setOnClickListener(this)
        runesCreateImageView?.setOnClickListener(this)

        // Ignore repeated taps on the post button within 500 ms
        val disposable = RxView.clicks(findViewById<TextView>(R.id.post))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe { createGuideRequest() }
        addDisposable(disposable)
    }

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; the four item
     * codes are also sent to the item list as the "lv" extra.
     */
    companion object {
        val RESULT_CHAMPION = 0
        val RESULT_SPELL = 1
        val RESULT_MASTERIES = 2
        val RESULT_ITEM_START = 3
        val RESULT_ITEM_CORE = 4
        val RESULT_ITEM_SUB = 5
        val RESULT_ITEM_FINAL = 6
        val RESULT_RUNES = 7
    }
}
