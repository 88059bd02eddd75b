/*
 * Runs the home page: buttons that open other pages, the banner and interstitial ads, the database
 * update flow and the free champion row. onActivityCreated starts a version request whose
 * DatabaseVersionObserver fills Memory and reveals the update button. From there, showUpdateDialog
 * leads through UpdateDialogClickListener to downloadDatabase, which saves the Memory values into
 * Config and recreates the activity. For the free champion row, the full champion list is loaded
 * first and then matched against names either fetched from the server or read from a cached
 * comma-separated string in Config. currentTime is shared between the staleness check, the refresh
 * button and the fetch that saves it.
 */
package com.zenredex.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.zenredex.Memory
import com.zenredex.base.BaseFragment
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.database.DatabaseDownloadTask
import com.zenredex.database.DatabaseOpenTask
import com.zenredex.database.manager.ChampionListDatabaseManager
import com.zenredex.model.local.Champion
import com.zenredex.model.remote.FreeChampionResponse
import com.zenredex.ui.activity.MainActivity
import com.zenredex.ui.adapter.FreeChampionAdapter
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_main.*

class MainFragment : BaseFragment() {

    // The subset shown in the recycler; it is cleared at each fetch start and each cache read.
    private val mFreeChampionList = ArrayList<Champion>()
    // All champions from the local database, reloaded in onActivityCreated; both matching paths
    // read it, so it must be filled before either runs.
    private val mChampionList = ArrayList<Champion>()
    private lateinit var interstitialAd: InterstitialAd
    // Set by checkToGetFreeChampion or the refresh button, then saved as the last fetch time when
    // a fetch succeeds.
    private var currentTime: Long = 0

    // True while the fragment is resumed, so the update dialog opens only on a visible page.
    internal var isActivityOnTop = false
    // The installed app's version code, compared with the store's app_version.
    @Suppress("DEPRECATION")
    internal val appStoreVersion: Int
        get() = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionCode

    override fun getLayoutId() = R.layout.fragment_main

    override fun initViews() {
        // For language "de", every label shrinks to 13sp.
        if (Config.getLanguage(mParentActivity) == "de") {
            timer.textSize = 13f
            champion.textSize = 13f
            spell.textSize = 13f
            setting.textSize = 13f
            item.textSize = 13f
            checkingTextView?.textSize = 13f
            comradeTextView?.textSize = 13f
            runes.textSize = 13f
            guideLayout.textSize = 13f
        }

        timer.setOnClickListener { (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_TIMER) }
        champion.setOnClickListener { (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_CHAMPION) }
        spell.setOnClickListener { (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_SPELL) }
        setting.setOnClickListener { (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_SETTINGS) }
        item.setOnClickListener { (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_ITEM) }
        // The checking, comrade, guide, banpick and news pages need a connection and show a toast
        // offline; the other pages open regardless.
        checkingTextView.setOnClickListener {
            if (Config.isOnline(mParentActivity)) {
                (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_CHECKING)
            } else {
                Toast.makeText(mParentActivity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
            }
        }
        comradeTextView.setOnClickListener {
            if (Config.isOnline(mParentActivity)) {
                (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_COMRADE)
            } else {
                Toast.makeText(mParentActivity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
            }
        }
        runes.setOnClickListener { (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_RUNES) }
        guideLayout.setOnClickListener {
            if (Config.isOnline(mParentActivity)) {
                (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_GUIDE)
            } else {
                Toast.makeText(mParentActivity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
            }
        }
        banpick.setOnClickListener {
            if (Config.isOnline(mParentActivity)) {
                (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_BANPICK)
            } else {
                Toast.makeText(mParentActivity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
            }
        }
        news.setOnClickListener {
            if (Config.isOnline(mParentActivity)) {
                (mParentActivity as MainActivity).redirectToFragment(MainActivity.Companion.PAGE.FRAGMENT_NEWS)
            } else {
                Toast.makeText(mParentActivity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
            }
        }
        // Manual retry. It fetches without the staleness check, and the fetch time is now.
        refreshFreeChampionButton?.setOnClickListener {
            currentTime = System.currentTimeMillis()
            getFreeChampion()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // MOBILE ADS
        Ads.initBanner(context, content)

        // INTERSTITIAL ADS
        if (!Config.getDonate(mParentActivity)) {
            // Only created when the user has not donated.
            interstitialAd = InterstitialAd(mParentActivity)
            interstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
            val adRequest = AdRequest.Builder().build()
            interstitialAd.loadAd(adRequest)
        }

        // UPDATE DATABASE BUTTON
        if (Memory.updateDatabase) {
            // The flag comes from an earlier version response. Here the button downloads directly,
            // without the dialog, until a new observer response replaces this listener with the
            // dialog path.
            updateButton?.visibility = View.VISIBLE
            updateButton.setOnClickListener { downloadDatabase() }
        } else {
            updateButton?.visibility = View.GONE
        }

        // DATABASE VERSION
        versionTextView?.text = Config.getDBVersionPatch(mParentActivity)
        // The check runs only online. Results are observed on the main thread because onNext
        // touches the update button.
        if (Config.isOnline(mParentActivity)) {
            val databaseVersionObserver = DatabaseVersionObserver()
            databaseVersionObserver.fragment = this
            databaseVersionObserver.context = mParentActivity
            addDisposable(apiService.getDataFileVersionRequest().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(databaseVersionObserver))
        }

        // HIDE NEWS BUTTON FOR KR
        if (Config.getRegion(mParentActivity) == "kr") news.visibility = View.GONE

        // FREE CHAMPION
        mChampionList.clear()
        val championListDatabaseManager = ChampionListDatabaseManager.getInstance(context)
        mChampionList.addAll(championListDatabaseManager.championList)

        tv_free_champion_not_support.visibility = View.GONE
        // Region "id" shows the unsupported message and neither fetches nor reads the cache.
        // Otherwise it fetches when online and the check passes, and reads the cache in all
        // remaining cases. Because of short-circuiting, currentTime is set only when online.
        if (Config.getRegion(mParentActivity) == "id") {
            tv_free_champion_not_support.visibility = View.VISIBLE
        } else if (Config.isOnline(mParentActivity) && checkToGetFreeChampion()) {
            getFreeChampion()
        } else {
            getFreeChampionFromPreference()
        }

    }

    override fun onResume() {
        super.onResume()
        isActivityOnTop = true
        // INTERSTITIAL ADS
        if (!Config.getDonate(mParentActivity)) {
            interstitialAd?.show()
        }
    }

    override fun onPause() {
        super.onPause()
        isActivityOnTop = false
    }

    internal fun showGooglePlayNotification() {
        (mParentActivity as MainActivity).updateAppDialog()
    }

    internal fun showUpdateDialog() {
        // The message is the patch name, a blank line, then the update notes; the positive button
        // starts the download.
        AlertDialog.Builder(mParentActivity)
                .setTitle(R.string.update_title)
                .setMessage(Memory.patchName + "\n\n" + Memory.dataUpdated)
                .setPositiveButton(R.string.update_button_update, UpdateDialogClickListener(this))
                .setNegativeButton(R.string.cancel, UpdateDialogCancelListener)
                .show()
    }

    // Fetch from the server when the cache is older than three hours, the region changed or nothing is cached
    private fun checkToGetFreeChampion(): Boolean {
        currentTime = System.currentTimeMillis()
        val difference = currentTime - Config.getLastTimeUpdateFreeChampion(mParentActivity)
        // The threshold is 10,800,000 ms. For example, a fetch four hours ago returns true
        // whatever the region.
        return if (difference > 3 * 60 * 60 * 1000) true
        else Config.getRegion(mParentActivity) != Config.getLastTimeUpdateFreeChampionRegion(mParentActivity)
                || Config.getFreeChampion(mParentActivity) == ""
    }

    private fun getFreeChampion() {
        val disposable = apiService.getFreeChampionRequest(Config.getRegion(context)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(object : DefaultRequestObserver<FreeChampionResponse>(context) {
                    override fun onStart() {
                        super.onStart()
                        // Each fetch starts from an empty list, hides the retry button and shows
                        // progress.
                        mFreeChampionList.clear()
                        refreshFreeChampionButton?.visibility = View.INVISIBLE
                        progressBar?.visibility = View.VISIBLE
                    }

                    override fun onNext(freeChampionResponse: FreeChampionResponse) {
                        if (freeChampionResponse.status == 0) {
                            // Compared lowercased, as the cache path compares the cached string.
                            val championListFromServer = freeChampionResponse.content.champion.map { it.toLowerCase() }
                            // Cached as one lowercased comma-joined string, e.g. ["Ahri","266"]
                            // becomes "ahri,266", which getFreeChampionFromPreference splits back.
                            var freeChampionListString = freeChampionResponse.content.champion.joinToString(",")
                            freeChampionListString = freeChampionListString.toLowerCase()

                            // A champion matches on its lowercased id or its unchanged key; each
                            // is added at most once, in mChampionList order.
                            for (i in mChampionList.indices) {
                                if (championListFromServer.contains(mChampionList[i].id.toLowerCase()) ||
                                    championListFromServer.contains(mChampionList[i].key)) {
                                    mFreeChampionList.add(mChampionList[i])
                                }
                            }

                            Config.setFreeChampion(mParentActivity, freeChampionListString)
                            // Stores the time taken before the request, not the response time.
                            Config.setLastTimeUpdateFreeChampion(mParentActivity, currentTime)
                            Config.setLastTimeUpdateFreeChampionRegion(mParentActivity,
                                Config.getRegion(mParentActivity))
                            setFreeChampionAdapter()
                        } else {
                            // A nonzero status shows the cached list instead.
                            getFreeChampionFromPreference()
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        // A failed request falls back to the cached list too, or to the refresh
                        // button when nothing is cached.
                        getFreeChampionFromPreference()
                        // The fallback runs before the base handler.
                        super.onError(throwable)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        progressBar?.visibility = View.GONE
                    }
                })
        addDisposable(disposable)
    }

    internal fun downloadDatabase() {
        // The callback saves the patch name, database version and API version to Config, clears
        // the flag, hides the button and recreates the activity.
        DatabaseOpenTask(context, object : DatabaseDownloadTask.Callback {
            override fun onFinished() {
                Config.setDBVersionPatch(context, Memory.patchName)
                Config.setDBVersion(context, Memory.newDBVersion)
                Config.setApiVersion(context, Memory.riotApiVersion)
                Memory.updateDatabase = false
                updateButton?.visibility = View.GONE
                mParentActivity?.recreate()
            }
        }).execute()
    }

    private fun setFreeChampionAdapter() {
        // An empty list leaves the recycler as it was.
        if (mFreeChampionList.size > 0) {
            freeChampionRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            freeChampionRecyclerView?.adapter = FreeChampionAdapter(context, mFreeChampionList)
        }
    }

    private fun getFreeChampionFromPreference() {
        mFreeChampionList.clear()

        val freeChampionListString = Config.getFreeChampion(context)
        // Trailing empty pieces are dropped, so "ahri,266" gives two names and an empty cache
        // gives none, which shows the retry button.
        val freeChampionListFromServer = freeChampionListString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (freeChampionListFromServer.isNotEmpty()) {
            // The outer loop runs over cached names, so the list follows the cached order rather
            // than mChampionList order.
            for (i in freeChampionListFromServer.indices) {
                for (ii in mChampionList.indices) {
                    if (freeChampionListFromServer[i] == mChampionList[ii].id.toLowerCase() ||
                            freeChampionListFromServer[i] == mChampionList[ii].key) {
                        mFreeChampionList.add(mChampionList[ii])
                    }
                }
            }

            setFreeChampionAdapter()
        } else refreshFreeChampionButton?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Arguments are attached only when a bundle is given.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = MainFragment()
            if (bundle != null) fragment.arguments = bundle
            return fragment
        }
    }
}
