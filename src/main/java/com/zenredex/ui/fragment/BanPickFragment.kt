/*
 * Shows ban/pick statistics fetched through apiService and lets the user filter them by role and
 * sort them by win, play or ban figures. The request runs on the IO scheduler and its result
 * arrives on the main thread, where the full list is stored in banPickList and the raw list string
 * and fetch time are cached through Config. setListView rebuilds the role-filtered
 * selectedBanPickList from banPickList and passes it to BanPickAdapter with the sort code in
 * currentOrder. The header buttons and the role dialog change selectedRole or currentOrder,
 * refresh the labels and then call setListView again.
 */
package com.zenredex.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.zenredex.base.BaseFragment
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.model.remote.BanPickResponse
import com.zenredex.ui.adapter.BanPickAdapter
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_banpick_list.*

class BanPickFragment : BaseFragment() {

    companion object {
        /**
         * The bundle is attached only when non-null, so a null argument leaves the fragment's
         * arguments unset.
         */
        fun newInstance(data: Bundle?): BaseFragment {
            val fragment = BanPickFragment()
            if (data != null) {
                fragment.arguments = data
            }
            return fragment
        }

        // Order
        var ORDER_WIN_ASC: Int = 0
        /**
         * Each metric has an ascending and descending code one apart, and the header click
         * handlers toggle within a pair; the value is passed unchanged to
         * BanPickAdapter.setSorting.
         */
        var ORDER_WIN_DESC: Int = 1

        var ORDER_PLAY_ASC: Int = 2
        var ORDER_PLAY_DESC: Int = 3

        var ORDER_BAN_ASC: Int = 4
        var ORDER_BAN_DESC: Int = 5
    }

    // Holds the full response; selectedBanPickList is the role-filtered subset that the adapter
    // shows.
    private val banPickList = ArrayList<BanPickResponse.BanPick>()
    private lateinit var banPickAdapter: BanPickAdapter
    private var selectedBanPickList: ArrayList<BanPickResponse.BanPick> = ArrayList()
    // The value "ALL" skips filtering in setListView; any other value is matched against each
    // entry's lane.
    private var selectedRole = "ALL"

    // Win descending is the starting order, matching the win label set in onActivityCreated.
    private var currentOrder = ORDER_WIN_DESC

    override fun getLayoutId(): Int {
        return R.layout.fragment_banpick_list
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Ads.initBanner(context, content)

        winButton.text = getString(R.string.statistic_win) + getString(R.string.statistic_increase)
        // The adapter is created before requestBanPick because onNext calls setListView, which
        // uses this lateinit adapter.
        banPickAdapter = BanPickAdapter(context)
        listView?.adapter = banPickAdapter

        requestBanPick()
    }

    private fun showRoleDialog() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.statistic_role))
            .setIcon(android.R.drawable.ic_dialog_info)
            .setItems(
                resources.getStringArray(R.array.role),
                DialogInterface.OnClickListener { dialog, position ->
                    selectedRole = resources.getStringArray(R.array.role_value)[position]
                    // The clicked position also indexes role_value, so the role and role_value
                    // arrays are read in matching order; picking a role resets sorting to win
                    // descending.
                    currentOrder = ORDER_WIN_DESC
                    resetHeaderString()
                    winButton.text = getString(R.string.statistic_win) + getString(R.string.statistic_increase)
                    setListView()
                    dialog.dismiss()
                })
            .setNegativeButton(
                getString(R.string.cancel),
                null
            )
            .show()
    }

    private fun requestBanPick() {
        // The safe calls mean nothing is subscribed if getBanPickRequest returns null; the
        // disposable is kept in compositeDisposable.
        apiService.getBanPickRequest()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DefaultRequestObserver<BanPickResponse>(context) {
                // The list is hidden behind the progress bar until onComplete shows it again.
                override fun onStart() {
                    super.onStart()
                    listView?.visibility = View.GONE
                    progressBar?.visibility = View.VISIBLE
                }

                override fun onComplete() {
                    super.onComplete()
                    progressBar?.visibility = View.GONE
                    listView?.visibility = View.VISIBLE
                }

                override fun onNext(banPickResponse: BanPickResponse) {
                    // Only a response with status 0 updates the cache and the lists; any other
                    // status leaves them unchanged.
                    if (banPickResponse.status == 0) {
                        // These stored values are what checkToGetStatistic reads back.
                        Config.setStatisticHistory(context, banPickResponse.content.banpick.toString())
                        Config.setStatisticHistoryTime(context, System.currentTimeMillis())

                        // Each successful response replaces banPickList, so a request made again
                        // for a recreated view shows every entry once.
                        banPickList.clear()
                        banPickList.addAll(banPickResponse.content.banpick)
                        // These entries are cleared and rebuilt by the setListView call just
                        // below.
                        selectedBanPickList.addAll(banPickResponse.content.banpick)

                        setListView()
                    }
                }
            })
            ?.let { compositeDisposable.add(it) }
    }

    private fun setListView() {
        // Rebuilding from scratch on every call keeps repeated filter or sort changes from adding
        // entries twice; for example, with three entries of which one has a lane equal to
        // selectedRole, the adapter receives one.
        selectedBanPickList.clear()
        if (selectedRole == "ALL") {
            selectedBanPickList.addAll(banPickList)
        } else {
            for (eachItem in banPickList) {
                if (eachItem.lane == selectedRole) {
                    selectedBanPickList.add(eachItem)
                }
            }
        }
        banPickAdapter.setDataList(selectedBanPickList)
        // The sort code is applied after the new data list is set.
        banPickAdapter.setSorting(currentOrder)
    }

    private fun resetHeaderString() {
        winButton.text = getString(R.string.statistic_win)
        playButton.text = getString(R.string.statistic_play)
        banButton.text = getString(R.string.statistic_ban)
    }

    // True when no cached statistics exist or the cache is older than one day
    private fun checkToGetStatistic(): Boolean {
        // 60 * 60 * 24 * 1000 = 86,400,000 milliseconds.
        val oneDayMills: Long = 60 * 60 * 24 * 1000
        val lastRefreshTime = Config.getStatisticHistoryTime(context)
        val currentTime = System.currentTimeMillis()

        // The comparison is strict, so a cache exactly one day old does not count as over one day.
        val isOverOneDay = (currentTime > lastRefreshTime + oneDayMills)

        val statisticString: String = Config.getStatisticHistory(context)

        return (statisticString.isEmpty() || isOverOneDay)
    }

    override fun initListeners() {
        roleButton?.setOnClickListener { showRoleDialog() }

        // A click from any other order picks ascending, and a second click picks descending; for
        // example, ORDER_WIN_DESC becomes ORDER_WIN_ASC with the decrease suffix. The descending
        // code gets the increase suffix, as in the initial label.
        winButton?.setOnClickListener {
            resetHeaderString()
            if (currentOrder == ORDER_WIN_ASC) {
                currentOrder = ORDER_WIN_DESC
                winButton.text =
                    getString(R.string.statistic_win) + getString(R.string.statistic_increase)
            } else {
                currentOrder = ORDER_WIN_ASC
                winButton.text =
                    getString(R.string.statistic_win) + getString(R.string.statistic_decrease)
            }
            setListView()
        }

        // Follows the same toggle as the win button, using the play codes.
        playButton?.setOnClickListener {
            resetHeaderString()
            if (currentOrder == ORDER_PLAY_ASC) {
                currentOrder = ORDER_PLAY_DESC
                playButton.text =
                    getString(R.string.statistic_play) + getString(R.string.statistic_increase)
            } else {
                currentOrder = ORDER_PLAY_ASC
                playButton.text =
                    getString(R.string.statistic_play) + getString(R.string.statistic_decrease)
            }
            setListView()
        }

        // Follows the same toggle as the win button, using the ban codes.
        banButton?.setOnClickListener {
            resetHeaderString()
            if (currentOrder == ORDER_BAN_ASC) {
                currentOrder = ORDER_BAN_DESC
                banButton.text =
                    getString(R.string.statistic_ban) + getString(R.string.statistic_increase)
            } else {
                currentOrder = ORDER_BAN_ASC
                banButton.text =
                    getString(R.string.statistic_ban) + getString(R.string.statistic_decrease)
            }
            setListView()
        }
    }
}
