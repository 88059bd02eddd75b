/*
 * Shows one champion across five tabbed pages. onCreate fills the shared tab titles, reads the
 * champion key from the launching intent, loads that champion from the database and attaches a
 * pager adapter that gives each page the champion serialized in a bundle. It also builds a player
 * from the champion's select sound and plays it when the sound setting is on. onDestroy stops and
 * releases that player.
 */
package com.zenredex.ui.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenredex.base.BaseActivity
import com.zenredex.database.manager.ChampionDatabaseManager
import com.zenredex.model.local.Champion
import com.zenredex.model.remote.GuideResponse
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R
import java.util.ArrayList

class ChampionDetailActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_champion_detail

    private var fileName: String? = null

    val guideList = ArrayList<GuideResponse.Guide>()

    private var championId: String? = null
    private lateinit var champion: Champion
    private var selectSoundPath: String? = null
    private var championSound: MediaPlayer? = null

    companion object {
        /**
         * Lives in the companion, so every instance shares these titles. Each onCreate refills
         * them before the adapter reads them, and the array size sets the page count to five.
         */
        private val CONTENT = arrayOfNulls<String>(5)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Ads.initBanner(this, findViewById<View>(R.id.content))

        CONTENT[0] = getString(R.string.champ_detail_tab1)
        CONTENT[1] = getString(R.string.champ_detail_tab2)
        CONTENT[2] = getString(R.string.champ_detail_tab3)
        CONTENT[3] = getString(R.string.champ_detail_tab4)
        CONTENT[4] = getString(R.string.champ_detail_tab5)

        championId = intent?.extras?.getString("KEY")
        fileName = intent?.extras?.getString("ID")

        // Must run before the pager is set up, because getItem reads the lateinit champion and
        // would throw if it were still unset.
        champion = ChampionDatabaseManager(this, championId).champion

        selectSoundPath = champion.selectSoundPath

        val adapter = FragmentAdapter(supportFragmentManager)
        findViewById<ViewPager?>(R.id.viewPager)?.adapter = adapter
        findViewById<TabLayout?>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        if(null != selectSoundPath){
            // The select sound is bundled as a raw resource named after the path
            val resId = resources.getIdentifier(selectSoundPath, "raw", packageName)
            // getIdentifier returns 0 when no raw resource has that name, so championSound stays
            // null and nothing is played or released.
            if (resId != 0) {
                championSound = MediaPlayer.create(this, resId)
            }
        }
        
        if(Config.getSound(this) && null != selectSoundPath && null != championSound){
            championSound!!.start()
        }
    }

    override fun initData() {}

    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putSerializable("champion", champion)
            // Any position outside 0 to 4 falls back to the first page, though getCount of 5 keeps
            // positions in range.
            return when (position) {
                0 -> ChampionDetailFragment1.newInstance(bundle)
                1 -> ChampionDetailFragment2.newInstance(bundle)
                2 -> ChampionDetailFragment3.newInstance(bundle)
                3 -> ChampionDetailFragment4.newInstance(bundle)
                4 -> ChampionDetailFragment5.newInstance(bundle)
                else -> ChampionDetailFragment1.newInstance(bundle)
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            // The !! holds because onCreate sets all five titles before the pager asks for them.
            return CONTENT[position]!!
        }

        override fun getCount(): Int {
            return CONTENT.size
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The player is released only when it was created, and it is stopped before being
        // released.
        if(null != selectSoundPath && null != championSound){
            championSound!!.stop()
            championSound!!.release()
        }
    }
}
