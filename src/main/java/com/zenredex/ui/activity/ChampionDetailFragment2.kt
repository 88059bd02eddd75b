/*
 * Shows two tip texts and ten matchup portraits for one Champion passed in through the fragment
 * arguments, and opens a detail screen for whichever portrait is tapped. onActivityCreated reads
 * the Champion from the "champion" argument into a field, renders the HTML tips, fills the titles
 * according to the configured language, and maps each counter name to a drawable. initData
 * attaches click listeners to the same ten ImageViews, and those listeners read the field only
 * when tapped, so they use the champion that onActivityCreated stored. newInstance builds the
 * fragment so that the argument bundle is in place before the view lifecycle runs.
 */
package com.zenredex.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.zenredex.base.BaseFragment
import com.zenredex.model.local.Champion
import com.zenredex.utility.Config
import com.loltw.R

class ChampionDetailFragment2 : BaseFragment() {
    /**
     * Holds the champion shown by this fragment. It is set from the arguments in onActivityCreated
     * and read later by the click listeners in initData.
     */
    private var champion: Champion? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        // The bundle must carry a Serializable Champion under the key "champion", as placed by
        // whoever passed the bundle to newInstance.
        champion = bundle?.getSerializable("champion") as Champion
        // Each lookup here is null-checked, so a layout without one of these ids skips that part
        // rather than failing. The tip strings are interpreted as HTML markup, not as plain text.
        val tip1 = view!!.findViewById<TextView>(R.id.tip1)
        if (tip1 != null) {
            tip1.text = Html.fromHtml(champion?.tips)
        }
        val tip2 = view!!.findViewById<TextView>(R.id.tip2)
        if (tip2 != null) {
            tip2.text = Html.fromHtml(champion?.opponentTips)
        }
        // Both branches format the same two title strings. When the configured language is "zh",
        // an empty string fills the placeholder, so the titles carry no champion name. Every other
        // language inserts champion.name into that slot.
        if ("zh" == Config.getLanguage(activity)) {
            val tip1Title = view!!.findViewById<TextView>(R.id.tip1_title)
            tip1Title?.text = String.format(getString(R.string.frag2_t1_1), "")
            val tip2Title = view!!.findViewById<TextView>(R.id.tip2_title)
            tip2Title?.text = String.format(getString(R.string.frag2_t1_2), "")
        } else {
            val tip1Title = view!!.findViewById<TextView>(R.id.tip1_title)
            tip1Title?.text = String.format(getString(R.string.frag2_t1_1), champion?.name)
            val tip2Title = view!!.findViewById<TextView>(R.id.tip2_title)
            tip2Title?.text = String.format(getString(R.string.frag2_t1_2), champion?.name)
        }


        // Views 1 to 5 show counterHard1 to counterHard5, and views 6 to 10 show counterEasy1 to
        // counterEasy5. initData must keep the same index pairing so that a tap opens the champion
        // whose portrait is shown.
        val image1 = view!!.findViewById<ImageView>(R.id.imageView1)
        if (image1 != null) {
            // The drawable name is "champion_" plus the lower-cased counter name, so a
            // counterHard1 of "AbcDef" resolves to drawable champion_abcdef. getIdentifier returns
            // 0 when no such drawable exists, and a null name makes the lookup "champion_null".
            val imageName = champion?.counterHard1?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image1.setImageResource(imgResId)
        }
        val image2 = view!!.findViewById<ImageView>(R.id.imageView2)
        if (image2 != null) {
            val imageName = champion?.counterHard2?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image2.setImageResource(imgResId)
        }
        val image3 = view!!.findViewById<ImageView>(R.id.imageView3)
        if (image3 != null) {
            val imageName = champion?.counterHard3?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image3.setImageResource(imgResId)
        }
        val image4 = view!!.findViewById<ImageView>(R.id.imageView4)
        if (image4 != null) {
            val imageName = champion?.counterHard4?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image4.setImageResource(imgResId)
        }
        val image5 = view!!.findViewById<ImageView>(R.id.imageView5)
        if (image5 != null) {
            val imageName = champion?.counterHard5?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image5.setImageResource(imgResId)
        }

        // From here the portraits switch to the counterEasy fields, still using the same
        // name-to-drawable rule as the five above.
        val image6 = view!!.findViewById<ImageView>(R.id.imageView6)
        if (image6 != null) {
            val imageName = champion?.counterEasy1?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image6.setImageResource(imgResId)
        }
        val image7 = view!!.findViewById<ImageView>(R.id.imageView7)
        if (image7 != null) {
            val imageName = champion?.counterEasy2?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image7.setImageResource(imgResId)
        }
        val image8 = view!!.findViewById<ImageView>(R.id.imageView8)
        if (image8 != null) {
            val imageName = champion?.counterEasy3?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image8.setImageResource(imgResId)
        }
        val image9 = view!!.findViewById<ImageView>(R.id.imageView9)
        if (image9 != null) {
            val imageName = champion?.counterEasy4?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image9.setImageResource(imgResId)
        }
        val image10 = view!!.findViewById<ImageView>(R.id.imageView10)
        if (image10 != null) {
            val imageName = champion?.counterEasy5?.toLowerCase()
            val imgResId = resources.getIdentifier("champion_" + imageName, "drawable", context!!.packageName)
            image10.setImageResource(imgResId)
        }

    }


    /**
     * Wires each portrait to open ChampionDetailActivity for the champion it shows. Unlike in
     * onActivityCreated, these lookups are not null-checked, so the layout must contain all ten
     * image ids.
     */
    override fun initData() {

        view!!.findViewById<ImageView>(R.id.imageView1).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterHard1)
            // The "ID" extra carries the counter name, and "KEY" carries what
            // mDatabaseHelper.getChampionKey returns for that name. Both are evaluated at tap
            // time, so they reflect the champion field at that moment rather than when the
            // listener was attached.
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterHard1))
            startActivity(intent)
        }
        view!!.findViewById<ImageView>(R.id.imageView2).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterHard2)
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterHard2))
            startActivity(intent)
        }
        view!!.findViewById<ImageView>(R.id.imageView3).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterHard3)
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterHard3))
            startActivity(intent)
        }
        view!!.findViewById<ImageView>(R.id.imageView4).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterHard4)
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterHard4))
            startActivity(intent)
        }
        view!!.findViewById<ImageView>(R.id.imageView5).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterHard5)
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterHard5))
            startActivity(intent)
        }
        // Listeners 6 to 10 use counterEasy1 to counterEasy5, matching image6 to image10 in
        // onActivityCreated.
        view!!.findViewById<ImageView>(R.id.imageView6).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterEasy1)
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterEasy1))
            startActivity(intent)
        }
        view!!.findViewById<ImageView>(R.id.imageView7).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterEasy2)
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterEasy2))
            startActivity(intent)
        }
        view!!.findViewById<ImageView>(R.id.imageView8).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterEasy3)
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterEasy3))
            startActivity(intent)
        }
        view!!.findViewById<ImageView>(R.id.imageView9).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterEasy4)
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterEasy4))
            startActivity(intent)
        }
        view!!.findViewById<ImageView>(R.id.imageView10).setOnClickListener {
            val intent = Intent(activity, ChampionDetailActivity::class.java)
            intent.putExtra("ID", champion?.counterEasy5)
            intent.putExtra("KEY", mDatabaseHelper!!.getChampionKey(champion?.counterEasy5))
            startActivity(intent)
        }

    }

    /**
     * This layout must provide tip1, tip2, tip1_title, tip2_title and imageView1 to imageView10,
     * the ids looked up by both methods above.
     */
    override fun getLayoutId(): Int {
        return R.layout.champion_fragment_2
    }

    companion object {

        /**
         * Returns the new fragment typed as BaseFragment. A null bundle leaves its arguments
         * unset, so the "champion" entry that onActivityCreated reads is absent.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val newFragment = ChampionDetailFragment2()
            if (bundle != null) {
                newFragment.arguments = bundle
            }
            return newFragment
        }
    }
}
