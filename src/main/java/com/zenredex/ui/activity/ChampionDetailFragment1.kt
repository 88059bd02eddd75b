/*
 * Shows one champion's details: it reads a serialized Champion from the fragment arguments and
 * fills in the text fields, four weighted stat bars, a favourite toggle, a spotlight video
 * thumbnail and a skill list. All binding happens once in onActivityCreated, which needs the
 * bundle that newInstance attached to hold the "champion" key. The champion field set there is
 * read again later by the click handlers and the YouTube player callbacks. The favourite state is
 * kept as a string through Config, so a toggle here persists beyond this screen. Tapping the
 * thumbnail or a skill starts another activity and passes the video id as an extra.
 */
package com.zenredex.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.zenredex.base.BaseFragment
import com.zenredex.model.local.Champion
import com.zenredex.ui.adapter.ChampionSkillAdapter
import com.zenredex.ui.view.VerticalSpaceItemDecoration
import com.zenredex.utility.Config
import com.loltw.R
import com.squareup.picasso.Picasso

class ChampionDetailFragment1 : BaseFragment(), YouTubePlayer.OnInitializedListener {
    /**
     * Set only in onActivityCreated, so the player callbacks below throw if they run before that
     * method.
     */
    private lateinit var champion: Champion
    private lateinit var championSkillAdapter: ChampionSkillAdapter
    override fun getLayoutId(): Int {
        return R.layout.champion_fragment_1
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If arguments is null or has no "champion" entry, this non-null cast throws, so the
        // fragment needs the bundle from newInstance.
        champion = arguments?.getSerializable("champion") as Champion

        view!!.findViewById<TextView>(R.id.nameTextView)?.text = champion.name
        view!!.findViewById<TextView>(R.id.rpTextView)?.text = champion.rp
        view!!.findViewById<TextView>(R.id.ipTextView)?.text = champion.ip
        view!!.findViewById<TextView>(R.id.subNameTextView)?.text = champion.subName
        // The icon starts in the non-favourite state and switches only if the stored string
        // already holds this champion's entry.
        view!!.findViewById<ImageView>(R.id.favouriteImageView)?.setImageResource(R.drawable.star2)
        // Favourites are stored as one string of ",key," entries, shared with the champion list
        if (Config.getFavouriteChampion(activity).contains("," + champion.key + ",")) {
            view!!.findViewById<ImageView>(R.id.favouriteImageView)?.setImageResource(R.drawable.star)
        }
        view!!.findViewById<ImageView>(R.id.favouriteImageView)?.setOnClickListener(object : View.OnClickListener {
            // The stored string is read again on every tap rather than cached, so each tap toggles
            // against the latest saved state.
            override fun onClick(view: View) {
                // The commas on both sides keep key 1 from matching inside ",12,".
                if (Config.getFavouriteChampion(activity).contains("," + champion.key + ",")) {
                    var favouriteListContent = Config.getFavouriteChampion(activity)
                    // Only this champion's entry is removed. For ",1,,2," and key 1 the result is
                    // ",2,".
                    favouriteListContent = favouriteListContent.replace("," + champion.key + ",", "")
                    Config.setFavouriteChampion(activity, favouriteListContent)
                    // The qualified this is needed because the click parameter named view hides
                    // the fragment's own view property.
                    this@ChampionDetailFragment1.view!!.findViewById<ImageView>(R.id.favouriteImageView)?.setImageResource(R.drawable.star2)
                    Toast.makeText(activity, getString(R.string.champ_remove_favourite), Toast.LENGTH_SHORT).show()
                } else {
                    var favouriteListContent = Config.getFavouriteChampion(activity)
                    // Each add appends a full ",key," entry, so ",2," becomes ",2,,5," for key 5.
                    // Every entry keeps both of its commas, which lets the replace above remove
                    // one entry without touching its neighbours.
                    favouriteListContent += "," + champion.key + ","
                    Config.setFavouriteChampion(activity, favouriteListContent)
                    this@ChampionDetailFragment1.view!!.findViewById<ImageView>(R.id.favouriteImageView)?.setImageResource(R.drawable.star)
                    Toast.makeText(activity, getString(R.string.champ_add_favourite), Toast.LENGTH_SHORT).show()
                }
            }
        })
        // The drawable is found at runtime from the name stored in champion.icon, not from a
        // compile-time R id.
        view!!.findViewById<ImageView>(R.id.iconImageView)?.setImageResource(resources.getIdentifier(champion.icon, "drawable", context!!.packageName))

        view!!.findViewById<TextView>(R.id.tagsTextView)?.text = champion.tag

        // Each stat bar is a pair of views whose layout weights always add up to 10, with the
        // value on the second view and the rest on the first. For example, statBar1 = 7 gives
        // weights 3 and 7. A value outside 0 to 10 makes one weight negative.
        view!!.findViewById<TextView>(R.id.statbar11)?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.weight = (10 - champion.statBar1).toFloat() }
        view!!.findViewById<TextView>(R.id.statbar12)?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.weight = (champion.statBar1).toFloat() }

        view!!.findViewById<TextView>(R.id.statbar21)?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.weight = (10 - champion.statBar2).toFloat() }
        view!!.findViewById<TextView>(R.id.statbar22)?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.weight = (champion.statBar2).toFloat() }

        view!!.findViewById<TextView>(R.id.statbar31)?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.weight = (10 - champion.statBar3).toFloat() }
        view!!.findViewById<TextView>(R.id.statbar32)?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.weight = (champion.statBar3).toFloat() }

        view!!.findViewById<TextView>(R.id.statbar41)?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.weight = (10 - champion.statBar4).toFloat() }
        view!!.findViewById<TextView>(R.id.statbar42)?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.weight = (champion.statBar4).toFloat() }

        view!!.findViewById<TextView>(R.id.healthBaseTextView)?.text = champion.healthBase
        view!!.findViewById<TextView>(R.id.attackBaseTextView)?.text = champion.attackBase
        view!!.findViewById<TextView>(R.id.magicResistBaseTextView)?.text = champion.magicResistBase
        view!!.findViewById<TextView>(R.id.healthRegenBaseTextView)?.text = champion.healthRegenBase
        view!!.findViewById<TextView>(R.id.manaRegenBaseTextView)?.text = champion.manaRegenBase
        view!!.findViewById<TextView>(R.id.manaBaseTextView)?.text = champion.manaBase
        view!!.findViewById<TextView>(R.id.armorBaseTextView)?.text = champion.armorBase
        view!!.findViewById<TextView>(R.id.rangeTextView)?.text = champion.range
        view!!.findViewById<TextView>(R.id.moveSpeedTextView)?.text = champion.moveSpeed
        view!!.findViewById<TextView>(R.id.attackSpeedTextView)?.text = champion.attackSpeed

        // The spotlight section stays only when a spotlight id exists and the device is online, as
        // the thumbnail and the player need the network.
        if (TextUtils.isEmpty(champion.spotlight) || !Config.isOnline(activity)) {
            view!!.findViewById<LinearLayout>(R.id.spotlightLayout)?.visibility = View.GONE
        } else {
            // The thumbnail URL is built from the spotlight video id. fit() scales the image to
            // the view's measured size, and the placeholder shows until the download finishes.
            Picasso.with(activity).load("http://img.youtube.com/vi/" + champion.spotlight + "/maxresdefault.jpg").fit().placeholder(R.drawable.skin_default).into(view!!.findViewById<ImageView>(R.id.youtubeImageView))
            view!!.findViewById<ImageView>(R.id.youtubeImageView)?.setOnClickListener {
                // The player activity reads the video id from the "id" extra.
                val intent = Intent(activity, YoutubePlayer::class.java)
                intent.putExtra("id", champion.spotlight)
                startActivity(intent)
            }
        }

        // The click handler indexes champion.skillList with the adapter position, so the adapter
        // and the handler must keep using this same list.
        championSkillAdapter = ChampionSkillAdapter(activity, champion.skillList)
        championSkillAdapter.setClickListener(object : ChampionSkillAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(activity, SkillVideoActivity::class.java)
                // The skill activity gets this skill's video path under the "videoId" key.
                intent.putExtra("videoId", champion.skillList[position].videoPath)
                startActivity(intent)
            }
        })
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view!!.findViewById<RecyclerView>(R.id.skillRecyclerView)?.layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.skillRecyclerView)?.addItemDecoration(VerticalSpaceItemDecoration(32))
        // Nested scrolling is turned off so the list does not scroll on its own inside its parent.
        view!!.findViewById<RecyclerView>(R.id.skillRecyclerView)?.isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.skillRecyclerView)?.adapter = championSkillAdapter
    }

    companion object {
        /**
         * A null bundle leaves arguments unset, and the cast in onActivityCreated then fails.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = ChampionDetailFragment1()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        // A restored player keeps the video and state it already had. Only a fresh player is cued,
        // which loads the spotlight without starting playback, and gets its fullscreen button
        // hidden.
        if (!wasRestored) {
            player.cueVideo(champion.spotlight)
            player.setShowFullscreenButton(false)
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
        // Only errors the user can resolve get the library's error dialog, with request code 1.
        // Any other failure is dropped without notice.
        if (result.isUserRecoverableError) {
            result.getErrorDialog(activity, 1).show()
        }
    }
}
