/*
 * Binds a list of Skill records into RecyclerView rows that show an icon, name, HTML effect text,
 * cost, cooldown, range and hotkey. onCreateViewHolder inflates one row, and ViewHolder looks up
 * that row's views once. onBindViewHolder then fills those views for each position and resolves
 * the icon by drawable name at bind time. Only the video view in each row is clickable, and its
 * clicks go, with the row's adapter position, to whichever ItemClickListener was last passed to
 * setClickListener.
 */
package com.zenredex.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenredex.model.local.Skill;
import com.loltw.R;

import java.util.List;

public class ChampionSkillAdapter extends RecyclerView.Adapter<ChampionSkillAdapter.ViewHolder> {
    /**
     * The list is held by reference, not copied, so changes to the caller's list reach the rows
     * only after the adapter is notified.
     */
    private List<Skill> dataList;
    private Context context;

    public ChampionSkillAdapter(Context context, List<Skill> data) {
        this.context = context;
        this.dataList = data;
    }

    @Override
    public ChampionSkillAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_champion_skill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Skill s = dataList.get(position);
        int resourceID;
        // getIdentifier returns 0 when no drawable has the icon's name, so an unknown icon falls
        // back to the drawable named random.
        if ((resourceID = this.context.getResources().getIdentifier(s.getIconPath(), "drawable", this.context.getPackageName())) == 0) {
            resourceID = this.context.getResources().getIdentifier("random", "drawable", this.context.getPackageName());
        }
        holder.icon.setImageResource(resourceID);
        holder.name.setText(s.getName());
        holder.desc.setText(Html.fromHtml(s.getEffect()));

        // Each optional field sets its visibility in both branches because a recycled row keeps
        // whatever state the previous item left.
        if (TextUtils.isEmpty(s.getCost())) {
            holder.cost.setVisibility(View.GONE);
        } else {
            holder.cost.setVisibility(View.VISIBLE);
            holder.cost.setText(String.format(context.getString(R.string.frag1_skill_cost), s.getCost()));
        }
        // A cooldown of "0" is treated like a missing one and hides the line.
        if (TextUtils.isEmpty(s.getCoolDown()) || s.getCoolDown().equals("0")) {
            holder.coolDown.setVisibility(View.GONE);
        } else {
            holder.coolDown.setVisibility(View.VISIBLE);
            holder.coolDown.setText(String.format(context.getString(R.string.frag1_skill_cooldown), s.getCoolDown()));
        }
        if (TextUtils.isEmpty(s.getRange())) {
            holder.range.setVisibility(View.GONE);
        } else if (s.getRange().equals("-1")) {
            holder.range.setVisibility(View.VISIBLE);
            holder.range.setText(context.getString(R.string.frag1_skill_global));
        } else {
            holder.range.setVisibility(View.VISIBLE);
            holder.range.setText(String.format(context.getString(R.string.frag1_skill_range), s.getRange()));
        }
        // Hotkey "P" gets a localized label, and any other hotkey text is shown unchanged.
        if (s.getHotKey().equals("P")) {
            holder.order.setText(context.getString(R.string.frag1_p));
        } else {
            holder.order.setText(s.getHotKey());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView video;
        TextView name;
        TextView desc;
        TextView cost;
        TextView coolDown;
        TextView range;
        TextView order;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            video = itemView.findViewById(R.id.tv_video);
            name = itemView.findViewById(R.id.tv_name);
            desc = itemView.findViewById(R.id.tv_desc);
            cost = itemView.findViewById(R.id.tv_cost);
            coolDown = itemView.findViewById(R.id.tv_cool_down);
            range = itemView.findViewById(R.id.tv_range);
            order = itemView.findViewById(R.id.tv_order);
            video.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and the listener receives that value as it is. If no listener is set,
            // clicks do nothing.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives clicks on a skill's video view
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * This stays null until setClickListener is called. It is read on every click, so a later call
     * replaces the receiver.
     */
    private ItemClickListener mClickListener;
}
