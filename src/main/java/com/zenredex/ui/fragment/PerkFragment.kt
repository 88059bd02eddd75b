/*
 * Shows perks read from a local database as circular icons, one rune type at a time, laid out in
 * four tier rows under a header for the selected type. onActivityCreated loads perkList and either
 * draws the PRECISION type or finishes the fragment when checkRunesSeason8Table reports no data.
 * Each type button in initListeners calls initView, which rebuilds the rows from the same
 * perkList. Tapping an icon opens a dialog with that perk's name and HTML description.
 */
package com.zenredex.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout

import com.zenredex.base.BaseFragment
import com.zenredex.database.manager.PerkDatabaseManager
import com.zenredex.model.local.Perk
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.fragment_perk.view.*

class PerkFragment : BaseFragment() {

    companion object {

        //Create a new instance with the given arguments
        fun newInstance(bundle: Bundle?): BaseFragment = PerkFragment().apply {
            if (bundle != null) {
                // A null bundle leaves the fragment with no arguments set.
                arguments = bundle
            }
        }

    }

    //Perk List
    private val perkList = ArrayList<Perk>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Setup Banner ad.
        Ads.initBanner(context, view!!.content)

        //The Perk Database Manager.
        val perkDatabaseManager = PerkDatabaseManager.getInstance(context)

        //Fill perk List, afresh when the view is recreated
        perkList.clear()
        // The list is read once here; switching types only filters this copy in initView and never
        // queries the database again.
        perkList.addAll(perkDatabaseManager.perkList)

        // mDatabaseHelper comes from BaseFragment. When the table check fails,
        // finishFragment(this, false) runs instead of drawing any rows.
        if (checkDataExist()) {
            initView(PerkType.PRECISION)
        }else {
            finishFragment(this, false)
        }
    }

    // Sets the header image, name, description and color for the type, empties all four rows, then
    // adds an icon for each perk whose type code matches. For example, with DOMINATION a perk with
    // type "1" and tier "2" lands in row2, while a perk with type "3" is skipped.
    private fun initView(type: PerkType) {
        // Every branch of the exhaustive when below overwrites this initial value.
        var textColor = R.color.inspiration

        when(type) {
            PerkType.PRECISION -> {
                textColor = R.color.precision
                view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_precision)
                view!!.selectTypeNameTextView?.setText(R.string.runes_precision)
                view!!.selectTypeDescTextView?.setText(R.string.runes_precision_desc)
            }
            PerkType.DOMINATION -> {
                textColor = R.color.domination
                view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_domination)
                view!!.selectTypeNameTextView?.setText(R.string.runes_domination)
                view!!.selectTypeDescTextView?.setText(R.string.runes_domination_desc)
            }
            PerkType.SORCERY -> {
                textColor = R.color.sorcery
                view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_sorcery)
                view!!.selectTypeNameTextView?.setText(R.string.runes_sorcery)
                view!!.selectTypeDescTextView?.setText(R.string.runes_sorcery_desc)
            }
            PerkType.RESOLVE -> {
                textColor = R.color.resolve
                view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_resolve)
                view!!.selectTypeNameTextView?.setText(R.string.runes_resolve)
                view!!.selectTypeDescTextView?.setText(R.string.runes_resolve_desc)
            }
            PerkType.INSPIRATION -> {
                textColor = R.color.inspiration
                view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_inspiration)
                view!!.selectTypeNameTextView?.setText(R.string.runes_inspiration)
                view!!.selectTypeDescTextView?.setText(R.string.runes_inspiration_desc)
            }
        }

        // The same color is reused below as the border of every icon, so the header and icons
        // match.
        view!!.selectTypeNameTextView?.setTextColor(resources.getColor(textColor))


        // Without this clearing, switching type would append the new icons after those of the
        // previous type.
        view!!.row0LinearLayout?.removeAllViews()
        view!!.row1LinearLayout?.removeAllViews()
        view!!.row2LinearLayout?.removeAllViews()
        view!!.row3LinearLayout?.removeAllViews()

        // All icons share one LayoutParams: 48dp square with 8dp left and right margins, converted
        // by Config.convertDpToPixel and truncated to Int.
        val params = LinearLayout.LayoutParams(Config.convertDpToPixel(48f, context).toInt(), Config.convertDpToPixel(48f, context).toInt())
        params.setMargins(Config.convertDpToPixel(8f, context).toInt(), 0, Config.convertDpToPixel(8f, context).toInt(), 0)

        // Each type maps to a perk type string: PRECISION "0", DOMINATION "1", SORCERY "2",
        // RESOLVE "3", INSPIRATION "4". A perk goes on only when its type equals the code for the
        // selected type.
        perkList.forEach { perk ->
            if (type == PerkType.PRECISION && perk.type != "0") {
                return@forEach
            }
            if (type == PerkType.DOMINATION && perk.type != "1") {
                return@forEach
            }
            if (type == PerkType.SORCERY && perk.type != "2") {
                return@forEach
            }
            if (type == PerkType.RESOLVE && perk.type != "3") {
                return@forEach
            }
            if (type == PerkType.INSPIRATION && perk.type != "4") {
                return@forEach
            }

            val perkView = CircleImageView(context)
            perkView.borderColor = resources.getColor(textColor)
            perkView.borderWidth = 5
            perkView.setImageResource(perk.image)
            perkView.layoutParams = params
            // The lambda captures this perk, so each icon opens a dialog with its own image, name
            // and description.
            perkView.setOnClickListener( object :  View.OnClickListener{
                override fun onClick(v: View?) {
                    showDialog(perk.image, perk.name, perk.description)
                }
            })

            // The tier checks are independent. A perk whose tier is not "0" through "3" still gets
            // an icon built, but the icon is never added to any row.
            if (perk.tier == "0") {
                view!!.row0LinearLayout?.addView(perkView)
            }
            if (perk.tier == "1") {
                view!!.row1LinearLayout?.addView(perkView)
            }
            if (perk.tier == "2") {
                view!!.row2LinearLayout?.addView(perkView)
            }
            if (perk.tier == "3") {
                view!!.row3LinearLayout?.addView(perkView)
            }


        }
    }

    //初始化Dialog
    private fun showDialog(image: Int, title: String, description: String) {
        // The description is parsed as HTML, and the confirm button has a null listener, so
        // pressing it only closes the dialog.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(Html.fromHtml(description))
            .setIcon(image)
            .setPositiveButton(R.string.confirm, null)
            .create()
            .show()
    }

    //檢查資料庫資料是否存在
    private fun checkDataExist() = mDatabaseHelper!!.checkRunesSeason8Table()

    override fun getLayoutId() = R.layout.fragment_perk

    // Each button sets the header, and initView then sets the same image and texts again, so the
    // header ends the same either way.
    override fun initListeners() {

        //click listener for precision button.
        view!!.precisionButton?.setOnClickListener {
            view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_precision)
            view!!.selectTypeNameTextView?.setText(R.string.runes_precision)
            view!!.selectTypeDescTextView?.setText(R.string.runes_precision_desc)
            initView(PerkType.PRECISION)
        }

        //click listener for domination button.
        view!!.dominationButton?.setOnClickListener {
            view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_domination )
            view!!.selectTypeNameTextView?.setText(R.string.runes_domination)
            view!!.selectTypeDescTextView?.setText(R.string.runes_domination_desc)
            initView(PerkType.DOMINATION)
        }

        //click listener for sorcery button.
        view!!.sorceryButton?.setOnClickListener {
            view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_sorcery)
            view!!.selectTypeNameTextView?.setText(R.string.runes_sorcery)
            view!!.selectTypeDescTextView?.setText(R.string.runes_sorcery_desc)
            initView(PerkType.SORCERY)
        }

        //click listener for resolve button.
        view!!.resolveButton?.setOnClickListener {
            view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_resolve )
            view!!.selectTypeNameTextView?.setText(R.string.runes_resolve)
            view!!.selectTypeDescTextView?.setText(R.string.runes_resolve_desc)
            initView(PerkType.RESOLVE)
        }

        //click listener for inspiration button.
        view!!.inspirationButton?.setOnClickListener {
            view!!.selectedTypeImageView?.setImageResource(R.drawable.icon_runes_inspiration)
            view!!.selectTypeNameTextView?.setText(R.string.runes_inspiration)
            view!!.selectTypeDescTextView?.setText(R.string.runes_inspiration_desc)
            initView(PerkType.INSPIRATION)
        }

    }

    //符文類型
    enum class PerkType {
        /**
         * These constants are mapped to perk type codes by the explicit checks in initView, not by
         * their ordinal.
         */
        PRECISION, DOMINATION, SORCERY, RESOLVE, INSPIRATION
    }

}
