/*
 * Feeds a list view from a replaceable champion list: setDataList swaps the list and asks the view
 * to redraw, and getView fills one row per champion with its image resource and name.
 */
package com.zenredex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.model.local.Champion;
import com.loltw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the guide search dialog: each champion with its icon and name.
 */
public class GuideChampionSearchAdapter extends BaseAdapter {

    private Context context;
    private List<Champion> dataList = new ArrayList<>();

    public GuideChampionSearchAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<Champion> dataList) {
        // The list is kept by reference, not copied; it must not be null, because getCount reads
        // its size.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with a champion when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has none to reuse; a reused row keeps its
        // views, and its image and text are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_main_free_champion_item, parent, false);
        }
        Champion champion = dataList.get(position);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(champion.getImage());
        ((TextView) convertView.findViewById(R.id.name)).setText(champion.getName());
        return convertView;
    }
}
