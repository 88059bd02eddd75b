/*
 * Feeds item categories to an AdapterView, showing each one's image and name and colouring each
 * name by its row position. The list is held by reference, and setDataList swaps it and refreshes
 * the view.
 */
package com.zenredex.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.model.local.ItemCategory;
import com.loltw.R;

import java.util.ArrayList;

public class ItemCategoryAdapter extends BaseAdapter {
    private ArrayList<ItemCategory> categoryList;

    public ItemCategoryAdapter(ArrayList<ItemCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public void setDataList(ArrayList<ItemCategory> dataList){
        this.categoryList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the category object itself, while getItemId returns only the index.
        return categoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class Holder {
        ImageView image;
        TextView name;
    }

    @Override
    public View getView(int position, View vi, ViewGroup viewGroup) {
        // This new Holder is used only for fresh rows; a recycled row replaces it with the one
        // stored in its tag.
        Holder holder = new Holder();

        if (vi == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            vi = layoutInflater.inflate(R.layout.item_list_cat_item, viewGroup, false);
            holder.name = vi.findViewById(R.id.name);
            holder.image = vi.findViewById(R.id.image);
            vi.setTag(holder);
        } else {
            holder = (Holder) vi.getTag();
        }

        holder.image.setImageResource(categoryList.get(position).getImage());
        holder.name.setText(categoryList.get(position).getName());
        // Rows 0, 1, 4, 8, 13, 18 and 23 get the first colour and every other row gets the second.
        // Both branches set a colour because a recycled row keeps the previous one.
        if (position==0 || position==1 || position==4 || position==8 || position==13 || position==18 || position==23) {
            holder.name.setTextColor(Color.parseColor("#AAE9E3"));
        } else {
            holder.name.setTextColor(Color.parseColor("#277474"));
        }
        return vi;
    }

}
