/*
 * Shows a champion's guides in a vertical list and opens GuideDetailActivity with the tapped
 * guide. Guides are cached in the parent ChampionDetailActivity's guideList. onActivityCreated
 * copies that cache when it is non-empty, calls requestGuide when it is empty, and shows only the
 * no-guide message when offline. requestGuide runs the API call on the io scheduler and handles
 * results on the main thread. It appends each non-empty result to both the activity cache and this
 * fragment's list, and adds the subscription to compositeDisposable.
 */
package com.zenredex.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenredex.base.BaseFragment
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.model.local.Champion
import com.zenredex.model.remote.GuideResponse
import com.zenredex.ui.adapter.GuideAdapter
import com.zenredex.utility.Config
import com.loltw.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.champion_fragment_3.*

class ChampionDetailFragment3 : BaseFragment() {

    // Read from the "champion" argument in onActivityCreated; requestGuide sends its id, so
    // requestGuide must run after that assignment.
    private lateinit var champion: Champion
    private lateinit var guideAdapter: GuideAdapter

    // The list handed to the adapter, filled either from the activity's cached guides or from a
    // response.
    private val guideList = ArrayList<GuideResponse.Guide>()

    override fun getLayoutId(): Int = R.layout.champion_fragment_3

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //data
        champion = arguments?.getSerializable("champion") as Champion

        // A tap passes the selected guide to GuideDetailActivity as the "guide" extra.
        guideAdapter = GuideAdapter(context,
            object : GuideAdapter.OnItemClickListener {
                override fun onClick(guide: GuideResponse.Guide) {
                    val intent = Intent(activity, GuideDetailActivity::class.java)
                    intent.putExtra("guide", guide)
                    startActivity(intent)
                }
            }
        )


        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider)
        // The !! throws if the divider drawable cannot be loaded, before the list is set up.
        dividerItemDecoration.setDrawable(dividerDrawable!!)

        //guideRecyclerView
        guideRecyclerView?.addItemDecoration(dividerItemDecoration)//分隔線
        guideRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        guideRecyclerView?.adapter = guideAdapter

        // When offline, no request is made and the cached guides are not read.
        if (Config.isOnline(mParentActivity)) {

            // Because the cache lives on the activity, a fragment created again within the same
            // activity shows guides fetched earlier without a second request.
            if ((mParentActivity as ChampionDetailActivity).guideList.size > 0) {
                guideList.clear()
                guideList.addAll((mParentActivity as ChampionDetailActivity).guideList)
                guideAdapter.setDataList(guideList)
                guideAdapter.notifyDataSetChanged()
            } else {
                // Runs only when online and the activity cache is empty.
                requestGuide()
            }

        } else {
            noGuideTextView?.visibility = View.VISIBLE
        }
    }

    private fun requestGuide() {
        // The request is keyed by champion.id; if the call returns null, the ?. chain skips
        // subscribing, so neither the progress bar nor any result appears.
        val observable = apiService.getGuideRequest("global", "20", "0", Config.getApiVersion(context), "8",
            champion.id, Config.getAdvertisingId(context))
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

        // onStart shows the progress bar before any result, and onComplete hides it after the last
        // one.
        val disposable = observable?.subscribeWith(object : DefaultRequestObserver<GuideResponse>(context) {
            override fun onStart() {
                super.onStart()
                progressBar?.visibility = View.VISIBLE
            }

            override fun onNext(guideResponse: GuideResponse) {
                // Only status 0 is handled; any other status leaves the views as they were.
                if (guideResponse.status == 0) {
                    val data = guideResponse.content.guide
                    // An empty guide array hides the list and shows the no-guide message instead.
                    if (data.size > 0) {
                        noGuideTextView?.visibility = View.GONE
                        guideRecyclerView?.visibility = View.VISIBLE
                        (mParentActivity as ChampionDetailActivity).guideList.addAll(data)
                        guideList.addAll(data)
                        guideAdapter.setDataList(guideList)
                    } else {
                        noGuideTextView?.visibility = View.VISIBLE
                        guideRecyclerView?.visibility = View.GONE
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                progressBar?.visibility = View.GONE
                // Empties this fragment's own list after completion, while the activity's
                // guideList still holds the fetched guides.
                guideList.clear()
            }
        })

        // The subscription is added to compositeDisposable only when one was created.
        disposable?.let { compositeDisposable.add(it) }

    }

    companion object {

        /**
         * Creates the fragment, using the bundle as its arguments when given.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = ChampionDetailFragment3()

            if (bundle != null) {
                fragment.arguments = bundle
            }

            return fragment
        }

    }
}
