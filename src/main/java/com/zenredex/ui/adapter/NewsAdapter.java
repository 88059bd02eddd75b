/*
 * Displays news entries in an AdapterView with an HTML title, an optional HTML description and an
 * optional image loaded by Picasso. setDataList copies the entries into the adapter's own list and
 * refreshes it. getView reuses row views through a ViewHolder held in the row tag, and it hides
 * the description or image view when the entry has none.
 */
package com.zenredex.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.model.remote.NewsResponse;
import com.loltw.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private Context context;
    private List<NewsResponse.News> dataList = new ArrayList<>();

    public NewsAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<NewsResponse.News> newsList) {
        // Calling clear and then addAll copies the entries, so the adapter does not follow later
        // changes to the caller's list.
        dataList.clear();
        dataList.addAll(newsList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataList != null) return dataList.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        TextView title;
        TextView desc;
        ImageView image;
    }

    @Override
    public View getView(int position, View vi, ViewGroup viewGroup) {
        View v = vi;
        ViewHolder holder;
        if (vi == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            v = inflater.inflate(R.layout.item_news_list, viewGroup, false);
            holder = new ViewHolder();
            holder.title = v.findViewById(R.id.title);
            holder.desc =  v.findViewById(R.id.desc);
            holder.image =  v.findViewById(R.id.image);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        NewsResponse.News data = dataList.get(position);
        holder.title.setText(Html.fromHtml(data.getTitle()));
        // A null or empty description hides the view, and visibility is set in both branches
        // because a recycled row keeps its last state. The text is trimmed before HTML parsing.
        if (data.getDesc() != null && data.getDesc().length() > 0) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(Html.fromHtml(data.getDesc().trim()));
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        if (data.getImage() != null && data.getImage().length() > 0) {
            holder.image.setVisibility(View.VISIBLE);
            // fit() makes Picasso wait until the image view has been measured and then scale the
            // picture to its size. skin_default shows while the image loads.
            Picasso.with(context).load(data.getImage()).fit().placeholder(R.drawable.skin_default).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        return v;
    }
}
