/*
 * Shows a list of ComradeResponse.Comrade records in a RecyclerView, one row per record.
 * setDataList replaces the held records and asks for a full redraw. RecyclerView then inflates
 * item_buddy_list rows in onCreateViewHolder and, in onBindViewHolder, passes the constructor's
 * Context and the record at that position to ViewHolder.bindData. bindData fills the name and
 * description, shows lane icons matched in the lane string, picks a tier emblem, and loads up to
 * three champion images found by drawable name.
 */
package com.zenredex.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenredex.model.remote.ComradeResponse
import com.loltw.R

import java.util.Locale

/**
 * The stored context supplies the resources and package name that bindData needs to find champion
 * drawables by name.
 */
class BuddyAdapter(private val context: Context) : RecyclerView.Adapter<BuddyAdapter.ViewHolder>() {

    /**
     * The adapter keeps its own list, so a caller's list is copied in rather than held.
     */
    private var dataList = ArrayList<ComradeResponse.Comrade>()

    fun setDataList(dataList: List<ComradeResponse.Comrade>) {
        // Clearing first makes the new data replace the old instead of being appended; an empty
        // input leaves no rows.
        this.dataList.clear()
        this.dataList.addAll(dataList)
        // This rebinds every visible row at once, with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row gets its layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_buddy_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so the index is within
        // dataList.
        holder.bindData(context, dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Views are looked up again on every bind rather than cached in fields.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // 綁定資料
        fun bindData(context: Context, comrade: ComradeResponse.Comrade) {
            // The nullable lookup with ?. skips a view silently if the layout lacks it.
            itemView.findViewById<TextView?>(R.id.nameTextView)?.text = comrade.name
            itemView.findViewById<TextView?>(R.id.descTextView)?.text = comrade.description.trim()

            // All five lane icons are hidden first because holders are reused, and an earlier row
            // may have left some visible.
            itemView.findViewById<ImageView?>(R.id.topImageView)?.visibility = View.GONE
            itemView.findViewById<ImageView?>(R.id.midImageView)?.visibility = View.GONE
            itemView.findViewById<ImageView?>(R.id.jgImageView)?.visibility = View.GONE
            itemView.findViewById<ImageView?>(R.id.adImageView)?.visibility = View.GONE
            itemView.findViewById<ImageView?>(R.id.supImageView)?.visibility = View.GONE

            // Each check is a case-sensitive substring test, so one record can show several lanes;
            // "TOP,JG" shows the top and jungle icons.
            if (comrade.lane.contains("TOP")) {
                itemView.findViewById<ImageView?>(R.id.topImageView)?.visibility = View.VISIBLE
            }
            if (comrade.lane.contains("MID")) {
                itemView.findViewById<ImageView?>(R.id.midImageView)?.visibility = View.VISIBLE
            }
            if (comrade.lane.contains("JG")) {
                itemView.findViewById<ImageView?>(R.id.jgImageView)?.visibility = View.VISIBLE
            }
            if (comrade.lane.contains("AD")) {
                itemView.findViewById<ImageView?>(R.id.adImageView)?.visibility = View.VISIBLE
            }
            if (comrade.lane.contains("SUP")) {
                itemView.findViewById<ImageView?>(R.id.supImageView)?.visibility = View.VISIBLE
            }

            // The tier must match exactly in lower case, so "Gold" falls to the unknown emblem.
            // Every branch sets an image, so a reused row never keeps an old emblem.
            when (comrade.tier) {
                "bronze" -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_bronze_emblem)
                "silver" -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_silver_emblem)
                "gold" -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_gold_emblem)
                "platinum" -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_platinum_emblem)
                "diamond" -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_diamond_emblem)
                "master" -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_master_emblem)
                "grandmaster" -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_grandmaster_emblem)
                "challenger" -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_challenger_emblem)
                "iron" -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_iron_emblem)
                else -> itemView.findViewById<ImageView?>(R.id.tierImageView)?.setImageResource(R.drawable.rank_unknown_emblem)
            }

            // Trailing empty entries are dropped, like String.split in Java
            val championList = comrade.champion.split(",".toRegex()).dropLastWhile { it.isEmpty() }

            // A missing entry reads as "", which names no drawable. These three views are looked
            // up as non-null and must exist in the layout. Example: "Ahri,Lux,Zed" gives
            // champion_ahri, champion_lux and champion_zed. getIdentifier returns 0 when no
            // drawable has that name, which clears the image.
            itemView.findViewById<ImageView>(R.id.champion1ImageView)
                .setImageResource(
                    context.resources.getIdentifier(
                        "champion_" + championList.getOrElse(0) { "" }.lowercase(Locale.getDefault()),
                        "drawable",
                        context.packageName
                    )
                )
            // With a one-entry list such as "Ahri", this and the third image get id 0 and are
            // cleared.
            itemView.findViewById<ImageView>(R.id.champion2ImageView)
                .setImageResource(
                    context.resources.getIdentifier(
                        "champion_" + championList.getOrElse(1) { "" }.lowercase(Locale.getDefault()),
                        "drawable",
                        context.packageName
                    )
                )
            // Only the first three entries are shown; any further champions in the string are
            // ignored.
            itemView.findViewById<ImageView>(R.id.champion3ImageView)
                .setImageResource(
                    context.resources.getIdentifier(
                        "champion_" + championList.getOrElse(2) { "" }.lowercase(Locale.getDefault()),
                        "drawable",
                        context.packageName
                    )
                )
        }
    }
}
