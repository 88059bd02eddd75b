/*
 * Shows the spell list loaded from SpellDatabaseManager and, when the arguments turn on guide
 * mode, lets the user pick up to two spells for a guide. onActivityCreated reads the arguments and
 * wires the slot, list and confirm clicks. It then loads the spells off the main thread into
 * spellList, which the list adapter shows. Picks go into the parallel lists guideSpell and
 * guideImage, where "0" and 0 mark empty slots, and resetGuideSpell compacts them and redraws the
 * two slot images. Confirming returns the chosen ids to the host activity as a "spell" extra and
 * finishes it.
 */
package com.zenredex.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.zenredex.base.BaseFragment
import com.zenredex.database.manager.SpellDatabaseManager
import com.zenredex.model.local.Spell
import com.zenredex.ui.activity.GuideCreateActivity
import com.zenredex.ui.adapter.SpellAdapter
import com.zenredex.utility.Ads
import com.loltw.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SpellFragment : BaseFragment() {

    private val spellList = ArrayList<Spell>()
    private var guideMode = false
    /**
     * Spell ids for the two guide slots, where "0" marks an empty slot; the list stays
     * index-aligned with guideImage.
     */
    private val guideSpell = ArrayList<String>()
    /**
     * Drawable resource ids shown in the two slots, 0 when a slot is empty.
     */
    private val guideImage = ArrayList<Int>()

    override fun getLayoutId() = R.layout.fragment_spell

    override fun initViews() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Ads.initBanner(context, view!!.findViewById<RelativeLayout>(R.id.content))
        // Slots are created only when arguments exist; guide mode can only be on with arguments,
        // so every guide-mode path below finds both slots.
        arguments?.let {
            guideMode = it.getBoolean("mode_create_guide", false)
            guideSpell.add("0")
            guideSpell.add("0")
            guideImage.add(0)
            guideImage.add(0)
        }
        if (guideMode) {
            // Tapping a slot clears it, and resetGuideSpell then pulls the other choice forward:
            // ["a","b"] becomes ["b","0"] after slot 1 is tapped.
            view?.findViewById<ImageView>(R.id.guideSpell1ImageView)?.setOnClickListener {
                guideSpell[0] = "0"
                guideImage[0] = 0
                resetGuideSpell()
            }
            view?.findViewById<ImageView>(R.id.guideSpell2ImageView)?.setOnClickListener {
                guideSpell[1] = "0"
                guideImage[1] = 0
                resetGuideSpell()
            }
            view?.findViewById<TextView>(R.id.guideConfirmButton)?.setOnClickListener {
                // Two empty slots join to "0,0" and return an empty extra, so choosing no spell is
                // a valid result; two filled slots return "id1,id2".
                val guideSpellString = guideSpell.joinToString(",")
                when {
                    guideSpellString == "0,0" -> {
                        val intent = Intent(context, GuideCreateActivity::class.java)
                        intent.putExtra("spell", "")
                        mParentActivity?.setResult(Activity.RESULT_OK, intent)
                        mParentActivity?.finish()
                    }
                    // One empty slot counts as an incomplete choice. A toast is shown and the
                    // screen stays open.
                    guideSpell.contains("0") -> Toast.makeText(context, getString(R.string.guide_create_error_spell), Toast.LENGTH_SHORT).show()

                    else -> {
                        val intent = Intent(context, GuideCreateActivity::class.java)
                        intent.putExtra("spell", guideSpellString)
                        mParentActivity?.setResult(Activity.RESULT_OK, intent)
                        mParentActivity?.finish()
                    }
                }
            }
            // Ignores a spell that is already in a slot; otherwise it fills the first empty slot.
            // With both slots full the tap does nothing: ["a","0"] plus "b" gives ["a","b"], and a
            // second "a" is dropped.
            view?.findViewById<ListView>(R.id.spellListView)?.setOnItemClickListener { _, _, position, _ ->
                for (i in 0 until guideSpell.size) {
                    if (guideSpell[i] == spellList[position].id) return@setOnItemClickListener
                    if (guideSpell[i] == "0") {
                        guideSpell[i] = spellList[position].id
                        guideImage[i] = spellList[position].image
                        resetGuideSpell()
                        return@setOnItemClickListener
                    }
                }
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.guideLayout)?.visibility = View.GONE
        }

        // getInstance first runs on an io thread; the subscriber then runs on the main thread,
        // where it may touch views.
        compositeDisposable.add(Observable.fromCallable { SpellDatabaseManager.getInstance(context) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val spellDatabaseManager = SpellDatabaseManager.getInstance(context)
                    // Click positions index into spellList, so the adapter must keep this same
                    // list, filled afresh when the view is recreated.
                    spellList.clear()
                    spellList.addAll(spellDatabaseManager.spellList)
                    view?.findViewById<ListView>(R.id.spellListView)?.adapter = SpellAdapter(context, spellList)
                })
    }

    // Moves empty slots to the end and refreshes the slot images
    private fun resetGuideSpell() {
        // With two slots, ["0","x"] shifts to ["x","0"]; the same shift runs on guideImage so that
        // ids and images stay paired.
        for (i in 0 until guideSpell.size) {
            if (guideSpell[i] == "0") {
                for (j in i until guideSpell.size) {
                    if (j < guideSpell.size - 1) guideSpell[j] = guideSpell[j + 1]
                    else guideSpell[j] = "0"
                }
            }
        }
        for (i in 0 until guideImage.size) {
            if (guideImage[i] == 0) {
                for (j in i until guideImage.size) {
                    if (j < guideImage.size - 1) guideImage[j] = guideImage[j + 1]
                    else guideImage[j] = 0
                }
            }
        }
        // Empty slots show the itemspace drawable, looked up by name; filled slots show their
        // stored image.
        if (guideSpell[0] == "0") {
            view?.findViewById<ImageView>(R.id.guideSpell1ImageView)?.setImageResource(resources.getIdentifier("itemspace", "drawable", requireContext().packageName))
        } else view?.findViewById<ImageView>(R.id.guideSpell1ImageView)?.setImageResource(guideImage[0])
        if (guideSpell[1] == "0") {
            view?.findViewById<ImageView>(R.id.guideSpell2ImageView)?.setImageResource(resources.getIdentifier("itemspace", "drawable", requireContext().packageName))
        } else view?.findViewById<ImageView>(R.id.guideSpell2ImageView)?.setImageResource(guideImage[1])
    }

    companion object {
        /**
         * Without a bundle the fragment gets no arguments, so guide mode stays off and the guide
         * layout is hidden.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = SpellFragment()
            if (bundle != null) fragment.arguments = bundle
            return fragment
        }
    }
}
