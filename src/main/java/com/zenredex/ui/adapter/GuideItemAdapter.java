/*
 * Backs a grid of id strings: each cell turns its id into a drawable through getImage and falls
 * back to the empty frame when that gives 0. Subclasses override only getImage to look ids up
 * under another naming scheme, so the list handling and the cell drawing stay shared.
 */
package com.zenredex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.loltw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for a guide's item ids. An empty slot ("0", "" or an id with no picture) shows the
 * empty item frame.
 */
public class GuideItemAdapter extends BaseAdapter {

    protected Context context;
    private List<String> dataList = new ArrayList<>();

    public GuideItemAdapter(Context context) {
        this.context = context;
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        // Kept by reference, and getDataList returns that same list, so edits made through it
        // appear only after another notifyDataSetChanged.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /** The drawable of one id, or 0 when it has none. */
    protected int getImage(String id) {
        // Looks the drawable up by name: id "1001" gives "item_1001". getIdentifier returns 0 when
        // no drawable has that name, and a null id becomes "item_null".
        return context.getResources().getIdentifier("item_" + id, "drawable", context.getPackageName());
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guide_detail_image_gridview, parent, false);
        }
        // getImage runs on every bind, so a subclass lookup such as a database query is repeated
        // each time a cell is drawn.
        int image = getImage(dataList.get(position));
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(image != 0 ? image : R.drawable.itemspace);
        return convertView;
    }
}
