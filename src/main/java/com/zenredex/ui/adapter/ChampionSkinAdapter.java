/*
 * Supplies skin rows to an AdapterView and reuses each row's views through a ViewHolder stored as
 * the row tag. The caller sets the skins with setDataList and uses setQuality to choose whether
 * portraits load from a remote URL or from bundled drawables. getView reads both fields on every
 * call. Row 0 is shown as the classic skin with no prices, and each skin that has a spotlight gets
 * a clickable label that opens YoutubePlayer.
 */
package com.zenredex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.model.local.Skin;
import com.zenredex.ui.activity.YoutubePlayer;
import com.loltw.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChampionSkinAdapter extends BaseAdapter {
    private Context context;
    private boolean quality = false;
    private String championName = "";
    private List<Skin> dataList = new ArrayList<>();

    public ChampionSkinAdapter(Context context, String name) {
        this.context = context;
        this.championName = name;
    }

    /**
     * This stores the reference and sends no change notification, so a visible list redraws only
     * when the caller notifies the adapter.
     */
    public void setDataList(List<Skin> dataList) {
        this.dataList = dataList;
    }

    public void setQuality(boolean quality) {
        this.quality = quality;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Skin.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView skinName;
        ImageView image;
        TextView rp;
        TextView ip;
        ImageView rpIcon;
        ImageView ipIcon;
        TextView spotlight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ChampionSkinAdapter.ViewHolder holder;
        // A null convertView means a fresh row, so it is inflated and its views are cached in the
        // tag; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ChampionSkinAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            vi = inflater.inflate(R.layout.skin_list_detail, parent, false);
            holder.skinName = vi.findViewById(R.id.skinName); // skin name
            holder.image = vi.findViewById(R.id.image); // portrait image
            holder.rp = vi.findViewById(R.id.rp); // rp
            holder.ip = vi.findViewById(R.id.ip); // ip
            holder.rpIcon = vi.findViewById(R.id.rp_icon);
            holder.ipIcon = vi.findViewById(R.id.ip_icon);
            holder.spotlight = vi.findViewById(R.id.spotlight);
            vi.setTag(holder);
        } else {
            holder = (ChampionSkinAdapter.ViewHolder) vi.getTag();
        }

        final Skin skin = dataList.get(position);

        // Position 0 always gets the classic-skin label and no price views, whatever that Skin
        // holds.
        if (position == 0) {
            holder.skinName.setText(context.getString(R.string.frag4_classic_skin));
            holder.rp.setVisibility(View.GONE);
            holder.rpIcon.setVisibility(View.GONE);
            holder.ip.setVisibility(View.GONE);
            holder.ipIcon.setVisibility(View.GONE);
        } else {
            holder.skinName.setText(skin.getDisplayName());
            holder.rp.setText(skin.getRp());
            holder.ip.setText(skin.getIp());
            holder.rp.setVisibility(View.VISIBLE);
            holder.rpIcon.setVisibility(View.VISIBLE);
            holder.ip.setVisibility(View.VISIBLE);
            holder.ipIcon.setVisibility(View.VISIBLE);
        }

        // hide ip
        holder.ip.setVisibility(View.GONE);
        holder.ipIcon.setVisibility(View.GONE);


        // spotlight
        if (skin.getSpotlight().equals("0")) {
            holder.spotlight.setVisibility(View.GONE);
        } else {
            holder.spotlight.setVisibility(View.VISIBLE);
            holder.spotlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, YoutubePlayer.class);
                    i.putExtra("id", skin.getSpotlight());
                    context.startActivity(i);
                }
            });
        }

        if (quality) {
            // resize(600, 0) scales the image to 600 pixels wide, and the 0 height lets Picasso
            // keep the aspect ratio. The placeholder shows until the download finishes.
            Picasso.with(context).load(skin.getPortraitUrlPath()).placeholder(R.drawable.skin_default).resize(600, 0).into(holder.image);
            // The other branch switches adjustViewBounds back off, because a recycled row keeps
            // the last value set.
            holder.image.setAdjustViewBounds(true);
            // set width so can make it bigger
            holder.image.getLayoutParams().width = 5000;
        } else {
            int resourceID;
            resourceID = context.getResources().getIdentifier(skin.getPortraitPath(), "drawable", context.getPackageName());
            // A portrait name with no matching drawable gives 0, and the default portrait is used
            // instead, so Picasso always gets a real resource id.
            if (resourceID == 0) {
                resourceID = R.drawable.skin_default2;
            }
            Picasso.with(context).load(resourceID).placeholder(R.drawable.skin_default2).into(holder.image);
            holder.image.setAdjustViewBounds(false);
        }
        return vi;
    }

}
