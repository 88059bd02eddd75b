/*
 * Shows a paged list of guides from the API, with pull-to-refresh, loading more on scroll, a
 * champion filter dialog and a button that opens guide creation. onActivityCreated loads champions
 * from the local database, wires the RecyclerView and its scroll listener, and posts the first
 * request. Every fetch goes through getGuideRequest, which appends the returned guides to
 * guideList and hands that list to GuideAdapter. A request with offset 0 clears guideList when it
 * starts, so refreshes, filter changes and a successful return from creation replace the list,
 * while scroll requests add to it. searchChampion is sent with every request until the dialog
 * changes it.
 */
package com.zenredex.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenredex.base.BaseFragment
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.database.manager.ChampionListDatabaseManager
import com.zenredex.model.local.Champion
import com.zenredex.model.remote.GuideResponse
import com.zenredex.model.remote.GuideResponse.Guide
import com.zenredex.ui.activity.GuideCreateActivity
import com.zenredex.ui.activity.GuideDetailActivity
import com.zenredex.ui.adapter.GuideAdapter
import com.zenredex.ui.adapter.GuideChampionSearchAdapter
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_guide_list.*

class GuideListFragment : BaseFragment() {

    companion object {
        /**
         * Arguments are attached only when a bundle is given; a null bundle leaves them unset.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = GuideListFragment()
            bundle?.let { fragment.arguments = it }
            return fragment
        }
    }

    private lateinit var verticalLayoutManager: LinearLayoutManager
    private lateinit var guideAdapter: GuideAdapter
    private lateinit var guideChampionSearchAdapter: GuideChampionSearchAdapter
    // Set only when a drag begins and cleared when a page load fires, so only a drag by the user
    // can trigger the next page, and only once per drag.
    private var userScrolled: Boolean = false
    private val guideList = ArrayList<Guide>()
    // Champion id sent as the filter with every request; the dialog's All option sets it back to
    // empty.
    private var searchChampion = ""
    // Page size for the first page with no champion chosen; SINGLE_SEARCH is the first page for
    // one champion, and OFFSET_SEARCH is used for every later page whatever the filter.
    private val ALL_SEARCH = 50
    private val SINGLE_SEARCH = 20
    private val OFFSET_SEARCH = 20
    // Turned off when a later page comes back empty, which stops further paging until
    // clearArrayList turns it on again.
    private var moreScrolled: Boolean = true
    private val championList = ArrayList<Champion>()
    // The dialog's filtered view of championList; item clicks index into it, so it must hold the
    // same items, in the same order, as the adapter shows.
    private val championSearchedList = ArrayList<Champion>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_guide_list
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Ads.initBanner(context, content)

        val dbManager = ChampionListDatabaseManager(context)
        // Filled afresh when the view is recreated.
        championList.clear()
        championList.addAll(dbManager.championList)
        championSearchedList.clear()
        championSearchedList.addAll(dbManager.championList)
        guideChampionSearchAdapter = GuideChampionSearchAdapter(context)

        guideAdapter = GuideAdapter(context, object : GuideAdapter.OnItemClickListener {
            override fun onClick(guide: Guide) {
                redirectToDetailActivity(guide)
            }
        })

        verticalLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // Both non-null assertions throw if the fragment has no context or the drawable cannot be
        // loaded.
        val drawableDivider = ContextCompat.getDrawable(context!!, R.drawable.item_divider)
        dividerItemDecoration.setDrawable(drawableDivider!!)

        guideRecyclerView?.addItemDecoration(dividerItemDecoration)
        guideRecyclerView?.layoutManager = verticalLayoutManager
        guideRecyclerView?.adapter = guideAdapter

        guideRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleItemCount = verticalLayoutManager.childCount
                val totalItemCount = verticalLayoutManager.itemCount
                val pastVisibleItems = verticalLayoutManager.findFirstVisibleItemPosition()

                // Load the next page once the user has scrolled to the end of the list
                if (guideList.size > 0) {
                    // Fires only when the last item is exactly at the end: first visible 40 plus
                    // 10 visible equals itemCount 50, so 20 more guides are requested from offset
                    // 50.
                    if (moreScrolled && userScrolled && pastVisibleItems + visibleItemCount == totalItemCount) {
                        userScrolled = false
                        // Clearing the flag first keeps later onScrolled calls in the same drag
                        // from sending the same page request again.
                        getGuideRequest(OFFSET_SEARCH, guideList.size)
                    }
                }
            }
        })

        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getGuideRequest(ALL_SEARCH, 0)
            }
        })
        // Posting runs the first load after the view is laid out, so the refresh spinner that
        // onStart turns on is shown for it.
        swipeRefreshLayout?.post(object : Runnable {
            override fun run() {
                getGuideRequest(ALL_SEARCH, 0)
            }
        })
    }

    override fun initListeners() {
        searchButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showChampionListDialog()
            }
        })

        createButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mParentActivity, GuideCreateActivity::class.java)
                // The request code is not checked; onActivityResult reloads from the start on any
                // RESULT_OK.
                startActivityForResult(intent, 0)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            getGuideRequest(ALL_SEARCH, 0)
        }
    }

    // limit is the page size and offset is the number of guides already held, so a scroll request
    // continues where the list ends. The Disposable goes into compositeDisposable, which
    // BaseFragment provides.
    private fun getGuideRequest(limit: Int, offset: Int) {
        val subscribe = apiService
            .getGuideRequest(
                "global",
                limit.toString(),
                offset.toString(),
                Config.getApiVersion(context),
                "8",
                searchChampion,
                Config.getAdvertisingId(context)
            )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DefaultRequestObserver<GuideResponse>(context) {
                override fun onNext(response: GuideResponse) {
                    // Only status 0 is handled; any other status leaves the list and the views as
                    // they were.
                    if (response.status == 0) {
                        val guideArrayList = response.content.guide
                        if (guideArrayList.size > 0) {
                            noGuideTextView?.visibility = View.GONE
                            guideRecyclerView?.visibility = View.VISIBLE
                            guideList.addAll(guideArrayList)
                            guideAdapter.setDataList(guideList)
                        } else {
                            // An empty first page shows the no-guides text in place of the list,
                            // while an empty later page marks the end of the data.
                            if (offset == 0) {
                                noGuideTextView?.visibility = View.VISIBLE
                                guideRecyclerView?.visibility = View.GONE
                            } else {
                                moreScrolled = false
                            }
                        }
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    // The spinner is turned off here on success; other exit paths depend on
                    // DefaultRequestObserver.
                    swipeRefreshLayout?.isRefreshing = false
                }

                // Runs when the subscription is made, before any response, so a request from
                // offset 0 empties the list and the adapter first, and new results replace the old
                // ones rather than adding to them.
                override fun onStart() {
                    super.onStart()
                    swipeRefreshLayout?.isRefreshing = true
                    if (offset == 0) {
                        clearArrayList()
                        guideAdapter.notifyDataSetChanged()
                    }
                }
            })
        subscribe?.let { compositeDisposable.add(it) }
    }

    private fun redirectToDetailActivity(guide: Guide) {
        val intent = Intent(mParentActivity, GuideDetailActivity::class.java)
        intent.putExtra("guide", guide)
        startActivity(intent)
    }

    private fun showChampionListDialog() {
        val builder = AlertDialog.Builder(context)
        val dialog = builder.create()
        val contentView = layoutInflater.inflate(R.layout.guide_list_champion_dialog, null)
        val championListView = contentView.findViewById<ListView>(R.id.championListView)
        // The new dialog's search box is empty, so it starts from the full list.
        championSearchedList.clear()
        championSearchedList.addAll(championList)
        guideChampionSearchAdapter.setDataList(championSearchedList)
        guideChampionSearchAdapter.notifyDataSetChanged()
        championListView.adapter = guideChampionSearchAdapter
        championListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // position indexes championSearchedList, which the text watcher rebuilds whenever
                // the adapter's data changes, so the id belongs to the row that was tapped.
                searchChampion = championSearchedList[position].id
                clearArrayList()
                // Uses the smaller single-champion page size; scrolling later continues with
                // OFFSET_SEARCH under the same filter.
                getGuideRequest(SINGLE_SEARCH, 0)
                dialog.dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clearing the filter before the request means this request and all later ones
                // cover every champion.
                searchChampion = ""
                clearArrayList()
                getGuideRequest(ALL_SEARCH, 0)
                dialog.dismiss()
            }
        })
        contentView.findViewById<EditText>(R.id.search).let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                // Rebuilds the filtered list from championList on each keystroke using a lowercase
                // substring match, so typing "ar" or "AR" keeps every name containing "ar" in any
                // case; empty text keeps all champions.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    championSearchedList.clear()
                    for (i in championList.indices) {
                        if (championList[i].name.toLowerCase()
                                .contains(it.text.toString().toLowerCase())
                        ) {
                            championSearchedList.add(championList[i])
                        }
                    }
                    guideChampionSearchAdapter.setDataList(championSearchedList)
                }
            })
        }
        // The view is set after the dialog is created but before show, which is when it takes
        // effect.
        dialog.setView(contentView)
        dialog.show()
    }

    private fun clearArrayList() {
        // Turns paging back on, because a fresh first page follows and may have more pages after
        // it.
        moreScrolled = true
        guideList.clear()
    }
}
