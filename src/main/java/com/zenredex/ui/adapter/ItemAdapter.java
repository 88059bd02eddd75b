/*
 * Feeds a grid from a list of Item objects: getView inflates a cell only when none is recycled,
 * then sets its picture from the item's resource id and its caption from its name.
 */
package com.zenredex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.model.local.Item;
import com.loltw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for items, each with its picture and name.
 */
public class ItemAdapter extends BaseAdapter {

    private Context context;
    private List<Item> dataList = new ArrayList<>();

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<Item> dataList) {
        // Unlike GuideItemAdapter's setter, this does not call notifyDataSetChanged, so a grid
        // already showing data redraws only when the caller notifies it.
        this.dataList = dataList;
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
        // The position doubles as the id, so an id does not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its views, and its image and name are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_grid_item, parent, false);
        }
        Item item = dataList.get(position);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.getImage());
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
        return convertView;
    }
}
