/*
 * Shows the champion grid from the local champion database and lets the user search it, filter it
 * by tag or favourites, and sort it by date, IP, RP or name. The full list is loaded off the main
 * thread into championList. Every search or tag choice rebuilds championListSearched from it,
 * hands that to ChampionAdapter and reapplies currentOrder. Launch arguments pick what a tap does:
 * return one champion id to the guide screen, collect three ids for the buddy screen, or open the
 * detail screen. A MediaPlayer loop follows the fragment lifecycle when the sound setting is on,
 * and a long press toggles a favourite stored in Config.
 */
package com.zenredex.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenredex.base.BaseFragment
import com.zenredex.database.manager.ChampionListDatabaseManager
import com.zenredex.model.local.Champion
import com.zenredex.ui.activity.BuddyCreateActivity
import com.zenredex.ui.activity.ChampionDetailActivity
import com.zenredex.ui.activity.GuideCreateActivity
import com.zenredex.ui.adapter.ChampionAdapter
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChampionListFragment : BaseFragment() {

    /**
     * Created only once the database load finishes, so it stays null until then and calls on it
     * before that do nothing.
     */
    private var championAdapter: ChampionAdapter? = null
    /**
     * Full champion list from the database; search and tag filtering only read it and never narrow
     * it.
     */
    private val championList = arrayListOf<Champion>()
    /**
     * Filtered subset shown in the grid; search, tag filtering and the sort buttons all rebuild or
     * reapply this list rather than championList.
     */
    private val championListSearched = arrayListOf<Champion>()
    /**
     * Set from the "buddy" argument; enables the three-slot picker and its clear and confirm
     * buttons.
     */
    private var buddyMode = false
    /**
     * Set from the "mode_create_guide" argument; when true it takes precedence over buddyMode in
     * onChampionClick.
     */
    private var guideMode = false
    /**
     * Ids picked in buddy mode, in pick order, with at most three entries; the order decides which
     * slot shows each image.
     */
    private val buddyChampion = arrayListOf<String>()
    /**
     * Starts as ORDER_ALPHABET_ASC, but every search or tag filter resets it to ORDER_DATE_ASC.
     */
    private var currentOrder = ORDER_ALPHABET_ASC
    private var mImageThumbSize = 0
    private var mImageThumbSpacing = 0
    /**
     * Created on each view setup and released in onDestroyView, so it is null between those
     * points.
     */
    private var backgroundMusic: MediaPlayer? = null

    companion object {

        /**
         * With null data no arguments are set, so both modes stay false and taps open the detail
         * screen.
         */
        fun newInstance(data: Bundle?): BaseFragment {
            val frag = ChampionListFragment()
            if (data != null) {

                frag.arguments = data
            }

            return frag
        }

        /**
         * Sort keys passed to ChampionAdapter.setSorting; each even value is the ascending form
         * and the next odd value the descending form for the same field.
         */
        var ORDER_DATE_ASC = 0
        var ORDER_DATE_DESC = 1

        var ORDER_IP_ASC = 2
        var ORDER_IP_DESC = 3

        var ORDER_RP_ASC = 4
        var ORDER_RP_DESC = 5

        var ORDER_ALPHABET_ASC = 6
        var ORDER_ALPHABET_DESC = 7
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_champion_list
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        // The banner is placed into the content layout before the grid and listeners are set up.
        Ads.initBanner(context, this.requireView().findViewById<LinearLayout>(R.id.content))
        mImageThumbSize = resources.getDimensionPixelSize(R.dimen.champion_list_item_size)
        mImageThumbSpacing = resources.getDimensionPixelSize(R.dimen.champion_list_item_spacing)
        // A player is created on every view setup but started only when the sound setting is on,
        // so with sound off it exists and stays silent.
        this.backgroundMusic = MediaPlayer.create(context, R.raw.chmpslct)
        if (Config.getSound(context)) this.backgroundMusic?.start()

        // Both flags default to false when the keys are absent.
        if (arguments != null) {

            this.guideMode = arguments!!.getBoolean("mode_create_guide", false)
            this.buddyMode = arguments!!.getBoolean("buddy", false)
        }

        if (buddyMode) {

            // Clearing empties the picks and puts the "random" placeholder back in all three
            // slots.
            this.requireView().findViewById<TextView>(R.id.guideClearButton)?.setOnClickListener {
                this.buddyChampion.clear()
                this.requireView().findViewById<ImageView>(R.id.guideChampion1Button)?.setImageResource(
                    this.resources.getIdentifier("random", "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion2Button)?.setImageResource(
                    this.resources.getIdentifier("random", "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion3Button)?.setImageResource(
                    this.resources.getIdentifier("random", "drawable", this.requireContext().packageName))
            }

            this.requireView().findViewById<TextView>(R.id.guideConfirmButton)?.setOnClickListener {

                // Only an exact set of three is returned; the ids are joined with commas, so picks
                // X, Y and Z give "X,Y,Z", and the host activity is closed with RESULT_OK.
                if (this.buddyChampion.size == 3) {
                    val result = Intent(this.mParentActivity, BuddyCreateActivity::class.java)
                    result.putExtra("champion", TextUtils.join(",", this.buddyChampion))
                    this.mParentActivity?.setResult(Activity.RESULT_OK, result)
                    this.mParentActivity?.finish()
                }
                else {

                    Toast.makeText(this.context, this.getString(R.string.buddy_cm_pick_champion_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
        else {
            // Outside buddy mode the slot bar is hidden entirely, and its buttons get no
            // listeners.
            this.requireView().findViewById<RelativeLayout>(R.id.guideLayout)?.visibility = View.GONE
        }

        this.requireView().findViewById<EditText>(R.id.searchEditText)?.addTextChangedListener(object:TextWatcher {

            override fun beforeTextChanged(s:CharSequence, start:Int, count:Int, after:Int) { }

            // Each keystroke rebuilds the filtered list by case-insensitive substring match on the
            // name. An empty box matches every champion, because any string contains the empty
            // string. Typing "ar" keeps names containing "ar", "Ar" or "AR".
            override fun onTextChanged(s:CharSequence, start:Int, before:Int, count:Int) {

                championListSearched.clear()
                val numLength = championList.size

                for (i in 0 until numLength) {
                    if (championList[i].name.toLowerCase().contains(this@ChampionListFragment.requireView().findViewById<EditText>(R.id.searchEditText)?.text.toString().toLowerCase()))
                        championListSearched.add(championList[i])
                }

                // Filtering drops any chosen sort and falls back to date ascending before the grid
                // is refreshed.
                currentOrder = ORDER_DATE_ASC
                setChampionGridView(championListSearched)
            }

            override fun afterTextChanged(s: Editable) { }
        })

        // The value produced by the background callable is not used. The subscriber asks for the
        // manager again on the main thread and reads the champion list from it once for each of
        // the two lists.
        this.compositeDisposable.add(Observable.fromCallable {
                ChampionListDatabaseManager.getInstance(this.context)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val championListDatabaseManager = ChampionListDatabaseManager.getInstance(this.context)
                    // Both lists start with the same data, so the grid shows every champion until
                    // a search or tag filter is applied. A recreated view fills them afresh.
                    this.championList.clear()
                    this.championListSearched.clear()
                    this.championList.addAll(championListDatabaseManager.getChampionList())
                    this.championListSearched.addAll(championListDatabaseManager.getChampionList())

                    // Get an instance of the ChampionAdapter
                    this.championAdapter = ChampionAdapter(this.context, object:ChampionAdapter.OnItemClickListener {

                        override fun onClick(champion:Champion) {

                            this@ChampionListFragment.onChampionClick(champion)
                        }

                        override fun onLongClick(champion:Champion, view:View) {

                            this@ChampionListFragment.onChampionLongClick(champion, view)
                        }
                    })

                    // The adapter is given the filtered list, not the full one, so later filtering
                    // changes what it shows through setChampionGridView.
                    championAdapter?.setDataList(championListSearched)

                    // The column count comes from Config, and the grid layout manager is set
                    // before the adapter is attached.
                    val numColumns = Config.calculateNoOfColumns(this@ChampionListFragment.context, 101, 40)
                    this.requireView().findViewById<RecyclerView>(R.id.championRecyclerView)?.layoutManager = GridLayoutManager(this@ChampionListFragment.context, numColumns)
                    this.requireView().findViewById<RecyclerView>(R.id.championRecyclerView)?.adapter = championAdapter
                })
    }

    /**
     * Every tap first pauses the music when sound is on, in all three modes; onResume starts it
     * again when this screen returns.
     */
    fun onChampionClick(champion:Champion) {

        if (Config.getSound(this.context)) if (this.backgroundMusic != null) this.backgroundMusic?.pause()

        // Guide mode returns the single tapped id and closes the host at once.
        if (guideMode) {
            val result = Intent(this.context, GuideCreateActivity::class.java)
            result.putExtra("champion", champion.id)
            this.mParentActivity?.setResult(Activity.RESULT_OK, result)
            this.mParentActivity?.finish()
        }
        else if (buddyMode) {

            // Tapping a picked champion unpicks it. A new champion is added only while fewer than
            // three are picked, so a fourth pick is ignored. Removing an earlier pick moves the
            // later picks one slot left.
            if (buddyChampion.contains(champion.id)) this.buddyChampion.remove(champion.id)
            else if (this.buddyChampion.size < 3) this.buddyChampion.add(champion.id)

            // Slots are redrawn from the list: the first n slots show the "champion_" drawable
            // named by the lowercased id, and the rest show "random". Picks X and Y give
            // champion_x, champion_y and random.
            if (buddyChampion.size == 3) {

                this.requireView().findViewById<ImageView>(R.id.guideChampion1Button)?.setImageResource(this.resources.getIdentifier("champion_" + this.buddyChampion[0].toLowerCase(), "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion2Button)?.setImageResource(this.resources.getIdentifier("champion_" + this.buddyChampion[1].toLowerCase(), "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion3Button)?.setImageResource(this.resources.getIdentifier("champion_" + this.buddyChampion[2].toLowerCase(), "drawable", this.requireContext().packageName))
            }
            else if (buddyChampion.size == 2) {

                this.requireView().findViewById<ImageView>(R.id.guideChampion1Button)?.setImageResource(this.resources.getIdentifier("champion_" + this.buddyChampion[0].toLowerCase(), "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion2Button)?.setImageResource(this.resources.getIdentifier("champion_" + this.buddyChampion[1].toLowerCase(), "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion3Button)?.setImageResource(this.resources.getIdentifier("random", "drawable", this.requireContext().packageName))
            }
            else if (buddyChampion.size == 1) {

                this.requireView().findViewById<ImageView>(R.id.guideChampion1Button)?.setImageResource(this.resources.getIdentifier("champion_" + this.buddyChampion[0].toLowerCase(), "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion2Button)?.setImageResource(this.resources.getIdentifier("random", "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion3Button)?.setImageResource(this.resources.getIdentifier("random", "drawable", this.requireContext().packageName))
            }
            else {

                this.requireView().findViewById<ImageView>(R.id.guideChampion1Button)?.setImageResource(this.resources.getIdentifier("random", "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion2Button)?.setImageResource(this.resources.getIdentifier("random", "drawable", this.requireContext().packageName))
                this.requireView().findViewById<ImageView>(R.id.guideChampion3Button)?.setImageResource(this.resources.getIdentifier("random", "drawable", this.requireContext().packageName))
            }
        }
        else {
            // Outside both modes a tap opens the detail screen with the champion key and id as
            // extras.
            val championDetailIntent = Intent(this.context, ChampionDetailActivity::class.java)
            championDetailIntent.putExtra("KEY", champion.key)
            championDetailIntent.putExtra("ID", champion.id)
            startActivity(championDetailIntent)
        }
    }

    /**
     * Favourites are kept in Config as one string of comma-wrapped keys, so a key K counts as a
     * favourite when ",K," occurs in it.
     */
    fun onChampionLongClick(champion:Champion, view:View) {

        // Removing deletes the ",K," segment, and adding appends ",K,", so favourites A then B are
        // stored as ",A,,B,". The star on the pressed item view is toggled directly instead of
        // reloading the grid.
        if (Config.getFavouriteChampion(this.context).contains("," + champion.key + ",")) {
            Config.setFavouriteChampion(this.context, Config.getFavouriteChampion(this.context).replace("," + champion.key + ",", ""))
            view.findViewById<View>(R.id.starImageView).visibility = View.GONE
            Toast.makeText(this.context, this.getString(R.string.champ_remove_favourite), Toast.LENGTH_SHORT).show()
        }
        else {
            val newFavouriteChampion = Config.getFavouriteChampion(this.context) + "," + champion.key + ","
            Config.setFavouriteChampion(this.context, newFavouriteChampion)
            view.findViewById<View>(R.id.starImageView).visibility = View.VISIBLE
            Toast.makeText(this.context, this.getString(R.string.champ_add_favourite), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Hands a list to the adapter and then applies currentOrder, so the sort is set after the new
     * data.
     */
    fun setChampionGridView(championList:ArrayList<Champion>) {

        championAdapter?.setDataList(championList)
        this.championAdapter?.setSorting(this.currentOrder)
    }

    /**
     * Single-choice dialog whose item index maps to a tag name: 0 means all, 1 favourites, 6 maps
     * to "Marksman" under the champ_list_ad string, and the others to their own tag names. The
     * tags button label changes to the chosen item.
     */
    private fun showTagsDialog() {

        val selectTagsBuilder = AlertDialog.Builder(this.context)
            .setTitle(this.getString(R.string.champ_list_role))
            .setIcon(android.R.drawable.ic_dialog_info)
            .setItems(arrayOf(this.getString(R.string.champ_list_all),
                this.getString(R.string.champ_list_bookmark),
                this.getString(R.string.champ_list_fighter),
                this.getString(R.string.champ_list_mage),
                this.getString(R.string.champ_list_assassin),
                this.getString(R.string.champ_list_tank),
                this.getString(R.string.champ_list_ad),
                this.getString(R.string.champ_list_support))) { dialog, which ->

                val tagsFilter:String = when (which) {
                    0    -> {

                        this.requireView().findViewById<Button>(R.id.tagsButton)?.text = this.getString(R.string.champ_list_all)
                        "All"
                    }
                    1    -> {

                        this.requireView().findViewById<Button>(R.id.tagsButton)?.text = this.getString(R.string.champ_list_bookmark)
                        "Favourite"
                    }
                    2    -> {

                        this.requireView().findViewById<Button>(R.id.tagsButton)?.text = this.getString(R.string.champ_list_fighter)
                        "Fighter"
                    }
                    3    -> {

                        this.requireView().findViewById<Button>(R.id.tagsButton)?.text = this.getString(R.string.champ_list_mage)
                        "Mage"
                    }
                    4    -> {

                        this.requireView().findViewById<Button>(R.id.tagsButton)?.text = this.getString(R.string.champ_list_assassin)
                        "Assassin"
                    }
                    5    -> {

                        this.requireView().findViewById<Button>(R.id.tagsButton)?.text = this.getString(R.string.champ_list_tank)
                        "Tank"
                    }
                    6    -> {

                        this.requireView().findViewById<Button>(R.id.tagsButton)?.text = this.getString(R.string.champ_list_ad)
                        "Marksman"
                    }
                    7    -> {

                        this.requireView().findViewById<Button>(R.id.tagsButton)?.text = this.getString(R.string.champ_list_support)
                        "Support"
                    }
                    else -> ""
                }

                // Every choice rebuilds the filtered list from the full list, resets the order to
                // date ascending, refreshes the grid and closes the dialog.
                championListSearched.clear()

                when (tagsFilter) {
                    "All"                                                  -> {
                        championListSearched.addAll(championList)
                        currentOrder = ORDER_DATE_ASC
                        setChampionGridView(championListSearched)
                        dialog.dismiss()
                    }
                    "Favourite"                                            -> {
                        val numLength = championList.size

                        for (i in 0 until numLength) {
                            // Favourite matching lowercases both the stored string and the wrapped
                            // key, so this filter ignores case while the long-press toggle
                            // compares exactly.
                            if (Config.getFavouriteChampion(this.context).toLowerCase().contains(("," + championList[i].key + ",").toLowerCase()))
                                championListSearched.add(championList[i])
                        }

                        currentOrder = ORDER_DATE_ASC
                        setChampionGridView(championListSearched)
                        dialog.dismiss()
                    }
                    else -> {

                        championList.forEach {
                            // Other choices keep the champions whose tags contain the chosen tag
                            // name.
                            if (it.tags.contains(tagsFilter))
                                this.championListSearched.add(it)
                        }

                        currentOrder = ORDER_DATE_ASC
                        setChampionGridView(championListSearched)
                        dialog.dismiss()
                    }
                }
            }
            .setNegativeButton(this.getString(R.string.cancel), null)

        selectTagsBuilder.show()
    }

    /**
     * The player is stopped and released here and never restarted, since a new one is created the
     * next time the view is set up.
     */
    override fun onDestroyView() {

        super.onDestroyView()
        // Stop runs only when sound is on, matching the start condition in onActivityCreated;
        // release runs whatever the setting.
        if (Config.getSound(this.context)) this.backgroundMusic?.stop()
        this.backgroundMusic?.release()
        this.backgroundMusic = null
    }

    override fun onStop() {

        super.onStop()
        // Pause here and start in onResume both follow the current sound setting, so turning sound
        // on while away starts the loop on return.
        if (Config.getSound(this.context)) this.backgroundMusic?.pause()
    }

    override fun onResume() {

        super.onResume()
        if (Config.getSound(this.context)) this.backgroundMusic?.start()
    }

    /**
     * Clears the arrow on all four sort buttons, then marks only the active one, down for
     * ascending and up for descending, and reapplies the order to the filtered list. A value
     * outside the eight keys leaves every arrow cleared and the grid unchanged.
     */
    private fun updateOrder() {

        this.requireView().findViewById<ImageView>(R.id.dateButton)?.setImageResource(R.drawable.empty)
        this.requireView().findViewById<ImageView>(R.id.ipButton)?.setImageResource(R.drawable.empty)
        this.requireView().findViewById<ImageView>(R.id.rpButton)?.setImageResource(R.drawable.empty)
        this.requireView().findViewById<ImageView>(R.id.alphabetButton)?.setImageResource(R.drawable.empty)

        when {
            this.currentOrder == ORDER_DATE_ASC     -> {
                this.requireView().findViewById<ImageView>(R.id.dateButton)?.setImageResource(R.drawable.down)
                setChampionGridView(championListSearched)
            }
            this.currentOrder == ORDER_DATE_DESC    -> {
                this.requireView().findViewById<ImageView>(R.id.dateButton)?.setImageResource(R.drawable.up)
                setChampionGridView(championListSearched)
            }
            this.currentOrder == ORDER_IP_ASC       -> {
                this.requireView().findViewById<ImageView>(R.id.ipButton)?.setImageResource(R.drawable.down)
                setChampionGridView(championListSearched)
            }
            this.currentOrder == ORDER_IP_DESC      -> {
                this.requireView().findViewById<ImageView>(R.id.ipButton)?.setImageResource(R.drawable.up)
                setChampionGridView(championListSearched)
            }
            this.currentOrder == ORDER_RP_ASC       -> {
                this.requireView().findViewById<ImageView>(R.id.rpButton)?.setImageResource(R.drawable.down)
                setChampionGridView(championListSearched)
            }
            this.currentOrder == ORDER_RP_DESC      -> {
                this.requireView().findViewById<ImageView>(R.id.rpButton)?.setImageResource(R.drawable.up)
                setChampionGridView(championListSearched)
            }
            this.currentOrder == ORDER_ALPHABET_ASC -> {
                this.requireView().findViewById<ImageView>(R.id.alphabetButton)?.setImageResource(R.drawable.down)
                setChampionGridView(championListSearched)
            }
            this.currentOrder == ORDER_ALPHABET_DESC -> {
                this.requireView().findViewById<ImageView>(R.id.alphabetButton)?.setImageResource(R.drawable.up)
                setChampionGridView(championListSearched)
            }
        }
    }

    override fun initListeners() {

        this.requireView().findViewById<ImageView>(R.id.dateButton)?.setOnClickListener {
            // Each sort button flips between its own ascending and descending key; coming from any
            // other order it starts at ascending. From ORDER_IP_ASC (2), a tap on ipButton gives
            // ORDER_IP_DESC (3) with an up arrow, while a tap on dateButton gives ORDER_DATE_ASC
            // (0).
            this.currentOrder = if (this.currentOrder == ORDER_DATE_ASC) ORDER_DATE_DESC else ORDER_DATE_ASC
            this.updateOrder()
        }

        this.requireView().findViewById<ImageView>(R.id.ipButton)?.setOnClickListener {
            this.currentOrder = if (this.currentOrder == ORDER_IP_ASC) ORDER_IP_DESC else ORDER_IP_ASC
            this.updateOrder()
        }

        this.requireView().findViewById<ImageView>(R.id.rpButton)?.setOnClickListener {
            this.currentOrder = if (this.currentOrder == ORDER_RP_ASC) ORDER_RP_DESC else ORDER_RP_ASC
            this.updateOrder()
        }

        this.requireView().findViewById<ImageView>(R.id.alphabetButton)?.setOnClickListener {
            this.currentOrder = if (this.currentOrder == ORDER_ALPHABET_ASC) ORDER_ALPHABET_DESC else ORDER_ALPHABET_ASC
            this.updateOrder()
        }

        // Opens the tag filter dialog, which replaces any search result with the chosen tag's
        // champions.
        this.requireView().findViewById<Button>(R.id.tagsButton)?.setOnClickListener {

            this.showTagsDialog()
        }
    }
}
