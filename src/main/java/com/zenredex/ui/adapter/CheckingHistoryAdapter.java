/*
 * Lists summoners in an AdapterView, one row each with profile icon, name and level.
 * setSummonerList copies the given entries into the adapter's own list and refreshes it, and
 * getView reuses row views through a ViewHolder held in the row tag.
 */
package com.zenredex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.model.remote.SummonerResponse;
import com.loltw.R;

import java.util.ArrayList;

public class CheckingHistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SummonerResponse.Summoner> summonerList = new ArrayList<>();

    public CheckingHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setSummonerList(ArrayList<SummonerResponse.Summoner> data) {
        // Clearing first makes this a full replacement, and later changes to the caller's list do
        // not reach the adapter.
        summonerList.clear();
        summonerList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return summonerList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index, not the summoner.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        ImageView profileIcon;
        TextView name;
        TextView level;
    }

    @Override
    public View getView(int position, View vi, ViewGroup viewGroup) {
        CheckingHistoryAdapter.ViewHolder holder;

        if (vi == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            vi = layoutInflater.inflate(R.layout.checking_history_list_item, viewGroup, false);
            holder = new CheckingHistoryAdapter.ViewHolder();
            holder.profileIcon = vi.findViewById(R.id.profile_icon);
            holder.name = vi.findViewById(R.id.name);
            holder.level = vi.findViewById(R.id.level);
            vi.setTag(holder);
        } else {
            holder = (CheckingHistoryAdapter.ViewHolder) vi.getTag();
        }

        // set detail on the holder
        holder.name.setText(summonerList.get(position).getName());
        // The level is turned into text by string concatenation before it goes into the localized
        // format.
        holder.level.setText(String.format(context.getString(R.string.checking_level), "" + summonerList.get(position).getSummonerLevel()));
        // Icons are looked up as drawables named "profileicon_" plus the icon id, so id 7 gives
        // profileicon_7. A result of 0 means no such drawable is bundled, and the random drawable
        // is shown instead.
        int resourceID = context.getResources().getIdentifier("profileicon_" + summonerList.get(position).getProfileIconId(), "drawable", context.getPackageName());
        if (resourceID == 0) {
            holder.profileIcon.setImageResource(R.drawable.random);
        } else {
            holder.profileIcon.setImageResource(resourceID);
        }
        return vi;
    }
}
