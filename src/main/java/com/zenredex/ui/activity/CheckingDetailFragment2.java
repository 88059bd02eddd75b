/*
 * Shows the summoner's match history as a list, reading the matches, summoner and region from the
 * hosting CheckingDetailActivity. As on the summary page, onCreateView caches views, and
 * onViewCreated registers a refresh listener and draws at once if the activity is already loaded.
 * setInformation either installs an ImageTextAdapter and a click handler that opens
 * CheckingMatchDetailActivity for the tapped match, or reveals a no-record message when the list
 * is empty. The adapter builds each row from its match: a lane icon, a queue label, a relative
 * time and a champion image found through the database.
 */
package com.zenredex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenredex.database.DatabaseHelper;
import com.zenredex.model.remote.SummonerDataResponse;
import com.zenredex.model.remote.SummonerResponse;
import com.zenredex.utility.Config;
import com.loltw.R;

import java.util.List;

public class CheckingDetailFragment2 extends Fragment {

    private DatabaseHelper mDatabaseHelper;
    private ListView listView;
    private ProgressBar mProgressBar;
    /**
     * These three fields are copied from the activity in setInformation; the adapter and click
     * handler read them later, so they reflect the most recent call.
     */
    private List<SummonerDataResponse.Matches> summonerMatchList;
    private SummonerResponse.Summoner summoner;
    private String summonerRegion;
    private TextView noRecordTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.checking_detail_fragment2, container, false);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        listView = rootView.findViewById(R.id.list_view);
        noRecordTextView = rootView.findViewById(R.id.no_record);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDatabaseHelper = Config.getDatabaseHelper(getActivity());
        ((CheckingDetailActivity)getActivity()).fragmentRefreshListener2 = new CheckingDetailActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                setInformation();
            }
        };
        if (((CheckingDetailActivity) getActivity()).loaded) setInformation();
    }

    private void setInformation() {
        // Hidden whatever the outcome, so the spinner never returns after the first draw.
        mProgressBar.setVisibility(View.GONE);
        summonerMatchList = ((CheckingDetailActivity)getActivity()).matches;
        summoner = ((CheckingDetailActivity)getActivity()).summoner;
        summonerRegion = ((CheckingDetailActivity)getActivity()).summonerRegion;

        if (summonerMatchList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            ImageTextAdapter adapter = new ImageTextAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), CheckingMatchDetailActivity.class);
                    // The extra keys must match those that CheckingMatchDetailActivity reads; the
                    // row position indexes straight into the match list.
                    intent.putExtra("gameId", summonerMatchList.get(position).getGameId());
                    intent.putExtra("mSummonerId", summoner.getId());
                    intent.putExtra("summonerRegion", summonerRegion);
                    startActivity(intent);
                }
            });
        } else {
            noRecordTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads summonerMatchList from the enclosing fragment rather than a copy, so its count and
     * rows follow whichever list setInformation last stored.
     */
    private class ImageTextAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public ImageTextAdapter() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return summonerMatchList.size();
        }

        @Override
        public Object getItem(int position) {
            // Item and id are both just the position; callers index summonerMatchList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: child views are looked up once and cached in a ViewHolder tag. A
            // reused row keeps its old contents, so every branch below must set each view.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.checking_list_detail, viewGroup, false);
                holder = new ViewHolder();
                holder.championImageView = view.findViewById(R.id.champion_image);
                holder.laneImageView = view.findViewById(R.id.lane_image);
                holder.mapTextView = view.findViewById(R.id.map);
                holder.timeTextView = view.findViewById(R.id.time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // TOP, JUNGLE and MID map directly. Any other lane gets the carry icon only when it is
            // BOTTOM with role DUO_CARRY, and otherwise the support icon, so an unknown lane also
            // shows as support.
            if (summonerMatchList.get(position).getLane().equals("TOP")) {
                holder.laneImageView.setImageResource(R.drawable.icon_lane_top);
            } else if (summonerMatchList.get(position).getLane().equals("JUNGLE")) {
                holder.laneImageView.setImageResource(R.drawable.icon_lane_jg);
            } else if (summonerMatchList.get(position).getLane().equals("MID")) {
                holder.laneImageView.setImageResource(R.drawable.icon_lane_mid);
            } else {
                if (summonerMatchList.get(position).getLane().equals("BOTTOM") && summonerMatchList.get(position).getRole().equals("DUO_CARRY")) {
                    holder.laneImageView.setImageResource(R.drawable.icon_lane_ad);
                } else {
                    holder.laneImageView.setImageResource(R.drawable.icon_lane_sup);
                }
            }

            // Queue 420 maps to the solo label, 440 to the 5v5 flex label and 9 to the 3v3 flex
            // label; any other queue number also falls back to the solo label.
            if (summonerMatchList.get(position).getQueue() == 420) {
                holder.mapTextView.setText(getString(R.string.rank_solo));
            } else if (summonerMatchList.get(position).getQueue() == 440) {
                holder.mapTextView.setText(getString(R.string.rank_flex_5v5));
            } else if (summonerMatchList.get(position).getQueue() == 9) {
                holder.mapTextView.setText(getString(R.string.rank_flex_3v3));
            } else {
                holder.mapTextView.setText(getString(R.string.rank_solo));
            }

            holder.timeTextView.setText(Config.getTimeAgo(summonerMatchList.get(position).getTimestamp(), getActivity()));

            // The champion number is looked up as a string, and the row's "id" column is
            // lowercased into a drawable name, so a value "Xyz" gives "champion_xyz". The cursor
            // is closed before the image is set, and a name that does not resolve gives the
            // fallback image.
            Cursor champion = mDatabaseHelper.getChampionsData(String.valueOf(summonerMatchList.get(position).getChampion()));
            champion.moveToFirst();
            int championResource = getResources().getIdentifier("champion_" + champion.getString(champion.getColumnIndex("id")).toLowerCase(), "drawable", getActivity().getPackageName());
            champion.close();
            if (championResource != 0) {
                holder.championImageView.setImageResource(championResource);
            } else {
                holder.championImageView.setImageResource(R.drawable.random);
            }

            return view;
        }

        /**
         * Holds the four child views of one row so getView skips findViewById on recycled rows.
         */
        private class ViewHolder {
            ImageView championImageView;
            ImageView laneImageView;
            TextView mapTextView;
            TextView timeTextView;
        }
    }
}
