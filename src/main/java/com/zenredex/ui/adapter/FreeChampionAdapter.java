/*
 * Shows RecyclerView rows of champion images and names, and opens ChampionDetailActivity for the
 * champion whose image is tapped. The constructor copies the given champions, and no other method
 * changes them, so the contents stay fixed after creation.
 */
package com.zenredex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenredex.model.local.Champion;
import com.zenredex.ui.activity.ChampionDetailActivity;
import com.loltw.R;

import java.util.ArrayList;
import java.util.List;

public class FreeChampionAdapter extends RecyclerView.Adapter<FreeChampionAdapter.ViewHolder> {
    private List<Champion> dataList = new ArrayList<>();
    private Context context;

    public FreeChampionAdapter(Context context, List<Champion> data) {
        this.dataList.addAll(data);
        this.context = context;
    }

    @Override
    public FreeChampionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_free_champion_item, parent, false);
        return new FreeChampionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final Champion champion = dataList.get(i);
        // getImage is used directly as a drawable resource id.
        holder.image.setImageResource(champion.getImage());
        holder.name.setText(dataList.get(i).getName());

        // A new listener is attached on every bind, so a recycled row opens the champion it now
        // shows, not the one it was created for.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChampionDetailActivity.class);
                // The detail screen receives the champion's key and id under the extras "KEY" and
                // "ID".
                intent.putExtra("KEY", champion.getKey());
                intent.putExtra("ID", champion.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView image;
        TextView name;

        public ViewHolder(View view) {
            super(view);
            // The views are looked up once per row here and reused across binds.
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
        }
    }
}
