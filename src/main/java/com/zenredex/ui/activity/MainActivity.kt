/*
 * Hosts the main menu screen and routes to each feature page. On creation it sends a stored push
 * token to the server if one exists. Then it opens the page named by a "redirect" extra, if the
 * intent carries one. View setup starts the menu fragment. redirectToFragment logs an analytics
 * event and then starts the chosen page's fragment, tagged with its class name. updateAppDialog
 * can be called to offer the store listing.
 */
package com.zenredex.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.zenredex.base.BaseFragmentActivity
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.model.remote.BaseResponse
import com.zenredex.ui.fragment.BanPickFragment
import com.zenredex.ui.fragment.BuddyListFragment
import com.zenredex.ui.fragment.ChampionListFragment
import com.zenredex.ui.fragment.CheckingFragment
import com.zenredex.ui.fragment.GuideListFragment
import com.zenredex.ui.fragment.ItemListFragment
import com.zenredex.ui.fragment.MainFragment
import com.zenredex.ui.fragment.NewsFragment
import com.zenredex.ui.fragment.PerkFragment
import com.zenredex.ui.fragment.SettingsFragment
import com.zenredex.ui.fragment.SpellFragment
import com.zenredex.ui.fragment.TimerFragment
import com.zenredex.utility.Analytics
import com.zenredex.utility.Config
import com.zenredex.utility.Utility
import com.loltw.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Suppress("CAST_NEVER_SUCCEEDS")
class MainActivity : BaseFragmentActivity() {

    companion object {
        private var TAG = "MainActivity"
        /**
         * These are the pages redirectToFragment can open. A caller puts one of these values into
         * the "redirect" extra, which works because enum constants are Serializable.
         */
        enum class PAGE {
            FRAGMENT_TIMER,
            FRAGMENT_CHAMPION,
            FRAGMENT_SPELL,
            FRAGMENT_SETTINGS,
            FRAGMENT_ITEM,
            FRAGMENT_CHECKING,
            FRAGMENT_COMRADE,
            FRAGMENT_RUNES,
            FRAGMENT_GUIDE,
            FRAGMENT_BANPICK,
            FRAGMENT_NEWS
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //send token
        if (Config.getFcmToken(this) != ""){
            // An empty stored token counts as no token, so no request is made until a token has
            // been saved.
            sendTokenToServer(Config.getFcmToken(this))
        }

        // The extra is read with safe calls, so a missing intent, bundle or key gives null and no
        // page is opened.
        val redirect = intent?.extras?.getSerializable("redirect")
        if (redirect != null){
            // Any non-null value must be a PAGE, because this cast throws ClassCastException for
            // any other type.
            redirectToFragment(redirect as PAGE)
        }

    }

    /**
     * Shows an update prompt. Its positive button opens this package's store listing, and the
     * cancel button only dismisses the dialog.
     */
    fun updateAppDialog(){
        android.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.new_version_title))
                .setMessage(getString(R.string.new_version_msg))
                .setPositiveButton(getString(R.string.open_google_play)){
                    _, _ ->
                    val uri = Uri.parse("market://details?id=${this.packageName}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // The market scheme needs a store app to handle it. If none does,
                    // startActivity throws ActivityNotFoundException and the catch opens the same
                    // listing through the web store page.
                    try{
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException){
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${this.packageName}")))
                    }
                }.setNegativeButton(getString(R.string.cancel)){
                _, _ ->

                }.show()
    }

    /**
     * Sends the token along with the stored language, region and advertising ID. The work runs on
     * the IO scheduler and the result is delivered on the main thread. Each step is a safe call,
     * so if pushTokenRequest returns null, nothing is subscribed. Only success is handled here, by
     * logging it; the other callbacks come from DefaultRequestObserver. The subscription is added
     * to compositeDisposable so it can be disposed along with the others held there.
     */
    private fun sendTokenToServer(token: String) {
        apiService.pushTokenRequest(token, Config.getLanguage(this), Config.getRegion(this), Config.getAdvertisingId(this))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DefaultRequestObserver<BaseResponse>(this) {
                    override fun onNext(baseResponse: BaseResponse) {
                        Utility.Log(TAG,"fcm request success.")
                    }
                })
                ?.let { compositeDisposable.add(it) }
    }

    /**
     * Each branch logs an analytics event under "MainActivity" with its own label. It then starts
     * a new fragment with no arguments, tagged with its class's simple name and with the flag set
     * to true. Labels and classes don't always match the enum name. For example, FRAGMENT_COMRADE
     * logs "Buddy", FRAGMENT_RUNES opens PerkFragment, and FRAGMENT_BANPICK logs "Statistic".
     */
    fun redirectToFragment(page: PAGE){
        //redirect to target fragment
        when (page) {
            PAGE.FRAGMENT_TIMER -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Timer")
                this.startFragment(TimerFragment.newInstance(null), TimerFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_CHAMPION -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Champion")
                this.startFragment(ChampionListFragment.newInstance(null), ChampionListFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_SPELL -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Spell")
                this.startFragment(SpellFragment.newInstance(null), SpellFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_SETTINGS -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Setting")
                this.startFragment(SettingsFragment.newInstance(null), SettingsFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_ITEM -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Item")
                this.startFragment(ItemListFragment.newInstance(null), ItemListFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_CHECKING -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Checking")
                this.startFragment(CheckingFragment.newInstance(null), CheckingFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_COMRADE -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Buddy")
                this.startFragment(BuddyListFragment.newInstance(null), BuddyListFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_RUNES -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Runes")
                this.startFragment(PerkFragment.newInstance(null), PerkFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_GUIDE -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Guide")
                this.startFragment(GuideListFragment.newInstance(null), GuideListFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_BANPICK -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "Statistic")
                this.startFragment(BanPickFragment.newInstance(null), BanPickFragment::class.java.simpleName, true)
            }
            PAGE.FRAGMENT_NEWS -> {
                Analytics.callFabricAnalytics(this, "MainActivity", "News")
                this.startFragment(NewsFragment.newInstance(null), NewsFragment::class.java.simpleName, true)
            }

        }
    }

    /**
     * Starts the menu fragment with no arguments, no tag and the flag set to false, unlike the
     * pages opened by redirectToFragment.
     */
    override fun initViews() {
        this.startFragment(MainFragment.newInstance(null), false)
    }

    override fun initData() {

    }

    override val layoutId: Int
        get() = R.layout.activity_main

}
