/*
 * Shows a list of news items fetched from a remote service, under a banner ad, and opens a tapped
 * item's link in WebViewActivity. onActivityCreated sets up the ad, adapter and click listener,
 * then starts requestNews. The request runs on an IO thread and delivers to RequestNewsObserver on
 * the main thread. The observer toggles the progress bar and list in onStart and onComplete, and
 * fills newsList, which the click handler indexes, in onNext. The subscription is held in
 * compositeDisposable from BaseFragment.
 */
package com.zenredex.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.zenredex.base.BaseFragment
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.model.remote.NewsResponse
import com.zenredex.ui.activity.WebViewActivity
import com.zenredex.ui.adapter.NewsAdapter
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_news.view.*

class NewsFragment : BaseFragment() {

    companion object {

        //Create a new instance with the given arguments
        fun newInstance(bundle: Bundle?): BaseFragment = NewsFragment().apply {
            if (bundle != null) {
                // A null bundle leaves the fragment with no arguments set.
                arguments = bundle
            }
        }

    }

    //News List
    private val newsList = ArrayList<NewsResponse.News>()

    //News Adapter
    private lateinit var newsAdapter: NewsAdapter


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Setup Banner ad.
        Ads.initBanner(context, view!!.content)

        //News Adapter
        newsAdapter = NewsAdapter(activity)

        //查看新聞網頁 Listener
        view!!.listView?.adapter = newsAdapter
        view!!.listView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, v: View, position: Int, id: Long) {

               val intent = Intent(activity, WebViewActivity::class.java)
                // The click position indexes newsList directly, so this relies on the adapter
                // showing newsList in the same order, which holds because onNext hands it exactly
                // this list.
                intent.putExtra("KEY", newsList[position].link)
                startActivity(intent)

            }
        }

        //Request News from remote server
        requestNews()

    }

    //查詢新聞列表
    private fun requestNews() {
        val observable = apiService.getNewsRequest(Config.getRegion(context))
        // Delivery on the main thread lets the observer touch views. If getNewsRequest returns
        // null, nothing is subscribed, so no progress bar is shown and the list stays empty.
        observable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(RequestNewsObserver(context))?.let { compositeDisposable.add(it) }
    }

    //查詢新聞訂閱者
    inner class RequestNewsObserver(context: Context?) : DefaultRequestObserver<NewsResponse>(context) {
        override fun onNext(newsResponse: NewsResponse) {
            if (newsResponse.status == 0) {
                // A response with a non-zero status leaves the list unchanged. A successful one
                // replaces it, so a request made again for a recreated view shows each item once.
                newsList.clear()
                newsList.addAll(newsResponse.content.news)
                newsAdapter.setDataList(newsList)
            }
        }

        /**
         * Runs when the subscription starts, before any response, hiding the list behind the
         * progress bar.
         */
        override fun onStart() {
            super.onStart()
            view!!.listView?.visibility = View.GONE
            view!!.progressBar?.visibility = View.VISIBLE
        }

        /**
         * Swaps the views back only when the stream completes; in RxJava onComplete is not called
         * after onError.
         */
        override fun onComplete() {
            super.onComplete()
            view!!.progressBar?.visibility = View.GONE
            view!!.listView?.visibility = View.VISIBLE
        }
    }


    override fun getLayoutId() = R.layout.fragment_news

    override fun initListeners() {

    }



}
