/*
 * Shows a paged list of comrade entries fetched from the API for the current region and a
 * selectable tier, with pull-to-refresh, scroll paging and a button that opens
 * BuddyCreateActivity. Every load goes through updateBuddyListRequest, which asks for limit rows
 * starting at dataList.size and appends what comes back, so dataList serves both as the page
 * offset and as the adapter's data. clearDataList has to run before a fresh 50-row load so the
 * offset restarts at 0 and paging is re-enabled; onResume, the refresh gesture and the tier dialog
 * all do this. Scroll paging then adds 20 rows at a time until a response adds nothing.
 */
package com.zenredex.ui.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenredex.base.BaseFragment
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.model.remote.ComradeResponse
import com.zenredex.ui.activity.BuddyCreateActivity
import com.zenredex.ui.adapter.BuddyAdapter
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BuddyListFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_buddy_list
    }

    companion object {

        /**
         * Creates a new instance with the given arguments.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            // Arguments are attached only when a bundle is given; a null bundle leaves the
            // fragment's arguments unset.
            val fragment = BuddyListFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    private lateinit var buddyAdapter: BuddyAdapter
    private lateinit var selectedTier: String
    /**
     * Set only by a drag, so layout or programmatic scrolls alone never trigger a page load.
     */
    private var userScrolled = false
    private lateinit var verticalLayoutManager: LinearLayoutManager
    /**
     * Stays true while more rows may exist; cleared when a response adds no rows and reset by
     * clearDataList.
     */
    private var moreScrolled = true
    private val FIRST_SEARCH = 50
    private val SCROLL_SEARCH = 20
    /**
     * Holds every row loaded since the last clear; its size is the offset sent with the next
     * request.
     */
    private val dataList = ArrayList<ComradeResponse.Comrade>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Ads.initBanner(context, requireView().findViewById<LinearLayout>(R.id.content))

        // The default tier is the first entry of buddy_tierValues, the same array the tier dialog
        // indexes by the chosen position.
        selectedTier = resources.getStringArray(R.array.buddy_tierValues)[0]
        buddyAdapter = BuddyAdapter(context)
        verticalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.item_divider
            )!!
        )
        requireView().findViewById<RecyclerView>(R.id.buddyRecyclerView)
            ?.addItemDecoration(dividerItemDecoration)
        requireView().findViewById<RecyclerView>(R.id.buddyRecyclerView)?.layoutManager =
            verticalLayoutManager
        requireView().findViewById<RecyclerView>(R.id.buddyRecyclerView)?.adapter = buddyAdapter
        requireView().findViewById<RecyclerView>(R.id.buddyRecyclerView)
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override
                fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        userScrolled = true
                    }
                }

                override
                fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val visibleItemCount = verticalLayoutManager.childCount
                    val totalItemCount = verticalLayoutManager.itemCount
                    val pastVisiblesItems = verticalLayoutManager.findFirstVisibleItemPosition()
                    // Blocks paging until at least one row has loaded, so an empty list never asks
                    // for the next page.
                    if (dataList.size > 0) {
                        // Fires when the last item is on screen: for example, with 50 rows loaded,
                        // first visible position 44 and 6 visible children, 44 + 6 == 50 requests
                        // 20 more rows at offset 50.
                        if (moreScrolled && userScrolled && pastVisiblesItems + visibleItemCount == totalItemCount) {
                            // Resetting here means one drag gesture starts at most one page
                            // request, even though onScrolled keeps firing.
                            userScrolled = false
                            updateBuddyListRequest(SCROLL_SEARCH)
                        }
                    }
                }
            })

        // A pull clears the list and reloads the first 50 rows for the current tier from offset 0.
        requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            clearDataList()
            updateBuddyListRequest(FIRST_SEARCH)
        }


    }

    private fun showTierDialog() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.buddy_t2))
            .setIcon(android.R.drawable.ic_dialog_info)
            .setItems(resources.getStringArray(R.array.buddy_tier))
            { dialog, which ->
                selectedTier = resources.getStringArray(R.array.buddy_tierValues)[which]
                clearDataList()
                // Handing the emptied list to the adapter clears the old tier's rows before the
                // new request finishes.
                buddyAdapter.setDataList(dataList)
                updateBuddyListRequest(FIRST_SEARCH)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    private fun updateBuddyListRequest(limit: Int) {
        // The offset is the current dataList size, so after a first page of 50 a scroll request
        // sends limit 20 and offset 50.
        val observable = apiService.getComradeRequest(
            Config.getRegion(context),
            selectedTier,
            limit.toString(),
            dataList.size.toString(),
            "global",
            ""
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DefaultRequestObserver<ComradeResponse>(context) {
                override fun onNext(comradeResponse: ComradeResponse) {
                    // Rows are appended only for status 0; any other status leaves dataList and
                    // moreScrolled as they were.
                    if (comradeResponse.status == 0) {

                        //检测是否还有更多数据
                        val oldSize = dataList.size
                        dataList.addAll(comradeResponse.content.comrade)
                        // A response that adds no rows turns paging off until the next
                        // clearDataList.
                        if (oldSize == dataList.size) {
                            moreScrolled = false
                        }
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(
                        R.id.swipeRefreshLayout
                    )?.isRefreshing = false
                    // The adapter gets the whole accumulated list, and the empty-state text shows
                    // instead of the list when nothing has loaded.
                    if (dataList.size > 0) {
                        buddyAdapter.setDataList(dataList)
                        requireView().findViewById<TextView>(R.id.noRecordTextView)?.visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.buddyRecyclerView)?.visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.noRecordTextView)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.buddyRecyclerView)?.visibility =
                            View.GONE
                    }
                }

                // Runs at subscription, before any result arrives, so the refresh spinner shows
                // for every load, including scroll pages.
                override fun onStart() {
                    super.onStart()
                    requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(
                        R.id.swipeRefreshLayout
                    )?.isRefreshing = true

                }
            })

        // Stored in compositeDisposable so the request can be disposed with the fragment.
        observable?.let { compositeDisposable.add(it) }
    }

    private fun clearDataList() {
        moreScrolled = true
        dataList.clear()
    }

    /**
     * Each return to the fragment, including coming back from BuddyCreateActivity, reloads the
     * first 50 rows from scratch.
     */
    override fun onResume() {
        super.onResume()
        clearDataList()
        updateBuddyListRequest(FIRST_SEARCH)
    }

    override fun initListeners() {
        // SwipeRefreshLayout keeps a single refresh listener, so whichever of this registration
        // and the one in onActivityCreated runs last decides whether a pull clears the list before
        // reloading.
        requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            ?.setOnRefreshListener {
                updateBuddyListRequest(
                    FIRST_SEARCH
                )
            }

        requireView().findViewById<TextView>(R.id.commentButton)?.setOnClickListener {
            // Once the user returns from BuddyCreateActivity, onResume reloads the list.
            val intent = Intent(mParentActivity, BuddyCreateActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tierButton)?.setOnClickListener { showTierDialog() }
    }
}
