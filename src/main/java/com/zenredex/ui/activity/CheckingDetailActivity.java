/*
 * Shows two tabs of details for one summoner passed in the launching intent, and fetches that
 * summoner's ranks, champion masteries and matches once, from onCreate. The reply fills three
 * lists held by the activity. When the stream completes, loaded is set and each listener that has
 * been set is told to refresh. The pager adapter builds each tab's fragment with the summoner's
 * ids, name and region as arguments.
 */
package com.zenredex.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenredex.base.BaseActivity;
import com.zenredex.connection.DefaultRequestObserver;
import com.zenredex.model.remote.SummonerDataResponse;
import com.zenredex.model.remote.SummonerResponse;
import com.zenredex.utility.Ads;
import com.loltw.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CheckingDetailActivity extends BaseActivity {
    /**
     * Static, so the titles are shared by all instances and rewritten in each onCreate. Its length
     * of 2 fixes the number of tabs.
     */
    private static String[] CONTENT = new String[2];


    /**
     * Either listener may still be null when the request completes; that tab then reads the lists
     * as soon as its view is created, since loaded is set.
     */
    protected FragmentRefreshListener fragmentRefreshListener1;
    protected FragmentRefreshListener fragmentRefreshListener2;
    protected SummonerResponse.Summoner summoner;
    protected String summonerRegion;
    /** Set once the request has completed. */
    protected boolean loaded;

    /**
     * These lists are only appended to, on the main thread, and stay empty when the reply's status
     * is not 0.
     */
    protected List<SummonerDataResponse.Rank> ranks = new ArrayList<>();
    protected List<SummonerDataResponse.ChampionMastery> championMasteries = new ArrayList<>();
    protected List<SummonerDataResponse.Matches> matches = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_champion_detail;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Ads.initBanner(this, findViewById(R.id.content));

        // The titles must be filled before the adapter is attached, because getPageTitle reads
        // them.
        CONTENT[0] = getString(R.string.checking_detail_tab1);
        CONTENT[1] = getString(R.string.checking_detail_tab2);

        // The "summoner" extra is required: requestSummonerData and getItem both dereference it.
        summoner = (SummonerResponse.Summoner)getIntent().getSerializableExtra("summoner");
        summonerRegion = getIntent().getStringExtra("summonerRegion");

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(adapter);
        // A limit of 4, above the two pages, keeps both tab fragments in memory rather than
        // destroying one when it is swiped away.
        pager.setOffscreenPageLimit(4);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(pager);

        requestSummonerData();
    }

    public void requestSummonerData() {
        // The request runs on the io scheduler and its results are delivered on the main thread.
        // The subscription is tracked in compositeDisposable.
        compositeDisposable.add(getApiService().getSummonerDataRequest(summonerRegion, summoner.getId(), summoner.getAccountId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultRequestObserver<SummonerDataResponse>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(SummonerDataResponse response) {
                        // Status 0 is treated as success here. Each list is appended only when the
                        // reply's part is non-null and non-empty.
                        if(response.getStatus() == 0) {
                            if(response.getContent().getRank() != null && response.getContent().getRank().size() > 0)
                                ranks.addAll(response.getContent().getRank());
                            if(response.getContent().getChampionMastery() != null && response.getContent().getChampionMastery().size() > 0)
                                championMasteries.addAll(response.getContent().getChampionMastery());
                            if(response.getContent().getGames().getMatches() != null && response.getContent().getGames().getMatches().size() > 0)
                                matches.addAll(response.getContent().getGames().getMatches());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // loaded is set before the listeners are called, so a tab whose listener
                        // is set later still finds the data ready.
                        loaded = true;
                        if(fragmentRefreshListener1 != null)
                            fragmentRefreshListener1.onRefresh();
                        if(fragmentRefreshListener2 != null)
                            fragmentRefreshListener2.onRefresh();
                    }

                }));
    }

    private class FragmentAdapter extends FragmentPagerAdapter {
        private FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every tab gets the same arguments; only the fragment class differs by position.
            Bundle bundle = new Bundle();
            bundle.putString("mSummonerId", summoner.getId());
            bundle.putString("mAccountId", summoner.getAccountId());
            bundle.putString("mSummonerName", summoner.getName());
            bundle.putString("summonerRegion", summonerRegion);

            // Any position other than 1 yields CheckingDetailFragment1, and getCount keeps
            // positions within 0 and 1.
            Fragment fragment = new CheckingDetailFragment1();
            switch (position) {
                case 0:
                    fragment = new CheckingDetailFragment1();
                    break;
                case 1:
                    fragment = new CheckingDetailFragment2();
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * Implemented for each tab so the activity can tell it that the lists are filled.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

}
