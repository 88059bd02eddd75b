/*
 * Shows a list of guides as RecyclerView rows and passes row clicks to an optional listener.
 * setDataList copies the caller's list into the adapter's own dataList and redraws every row.
 * onBindViewHolder hands each guide to ViewHolder.bindData, which fills the text fields, loads
 * champion and item icons through Picasso from drawables found by name, and sets the spell, lane
 * and level views. The DatabaseHelper is fetched once when the adapter is built and is used during
 * binding to turn spell values into drawable names.
 */
package com.zenredex.ui.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenredex.database.DatabaseHelper
import com.zenredex.model.remote.GuideResponse
import com.zenredex.utility.Config
import com.loltw.R
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar
import java.util.Locale

class GuideAdapter(private val context: Context, private val listener: OnItemClickListener?) : RecyclerView.Adapter<GuideAdapter.ViewHolder>() {
    /**
     * Fetched once per adapter and shared by every ViewHolder, since ViewHolder is an inner class;
     * bindData uses it only to turn spell entries into drawable names.
     */
    private val databaseHelper: DatabaseHelper = Config.getDatabaseHelper(context)
    /**
     * Owned by the adapter: rows read from this list, never from the list passed to setDataList.
     */
    private var dataList = ArrayList<GuideResponse.Guide>()

    /**
     * Clears and refills the list rather than keeping the caller's reference, so later changes to
     * the caller's list show up only after another call. An empty list leaves zero rows.
     */
    fun setDataList(dataList: ArrayList<GuideResponse.Guide>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Implemented by the screen that owns the adapter; it receives the whole Guide object of the
     * tapped row.
     */
    interface OnItemClickListener {
        fun onClick(guide: GuideResponse.Guide)
    }

    /**
     * attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_guide_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binding runs again whenever a recycled row is reused, so every view in bindData is given a
     * value here on each bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val guide = dataList[position]
        holder.bindData(context, guide)

        // The click handler keeps the position from bind time and reads dataList at that index
        // only when the row is tapped.
        holder.itemView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // With no listener, taps do nothing.
                if (listener != null) {
                    val o = dataList[position]
                    listener.onClick(o)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Declared inner so bindData can reach the adapter's databaseHelper.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(context: Context, guide: GuideResponse.Guide) {
            // Each lookup uses ?. so a layout without that id skips the assignment instead of
            // throwing.
            itemView.findViewById<TextView?>(R.id.title)?.text = guide.title
            itemView.findViewById<TextView?>(R.id.author)?.text = guide.author
            itemView.findViewById<TextView?>(R.id.like)?.text = guide.like
            itemView.findViewById<TextView?>(R.id.bad)?.text = guide.bad
            // getDate reads the value as seconds since the epoch, not milliseconds.
            itemView.findViewById<TextView?>(R.id.time)?.text = getDate(guide.time.toLong())

            // Drawables are named champion_ plus the lowercased champion id, so an id of "Ahri"
            // looks up champion_ahri. getIdentifier returns 0 when no such drawable exists, and
            // the else branch then shows the random drawable.
            if (context.resources.getIdentifier("champion_${guide.championId.lowercase(Locale.getDefault())}", "drawable", context.packageName) != 0) {
                Picasso.with(context)
                        .load(context.resources.getIdentifier("champion_${guide.championId.lowercase(Locale.getDefault())}", "drawable", context.packageName))
                        .placeholder(R.drawable.random)
                        .into(itemView.findViewById<CircleImageView?>(R.id.champion))
            } else {
                Picasso.with(context)
                        .load(R.drawable.random)
                        .placeholder(R.drawable.random)
                        .into(itemView.findViewById<CircleImageView?>(R.id.champion))
            }

            // 出裝
            val itemList = guide.itemFinalList
            // Each of the six item slots follows the same rule: the value "0" or a missing
            // item_<value> drawable shows the empty itemspace image. For example, "3031" loads
            // item_3031 if it exists. itemFinalList needs at least six entries, or indexing
            // throws.
            if (itemList[0] != "0" && context.resources.getIdentifier("item_${itemList[0]}", "drawable", context.packageName) != 0) {
                Picasso.with(context)
                        .load(context.resources.getIdentifier("item_${itemList[0]}", "drawable", context.packageName))
                        .placeholder(R.drawable.itemspace)
                        .error(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item1))
            } else {
                Picasso.with(context)
                        .load(R.drawable.itemspace)
                        .placeholder(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item1))
            }
            // Second slot, same rule as the first, read from index 1.
            if (itemList[1] != "0" && context.resources.getIdentifier("item_${itemList[1]}", "drawable", context.packageName) != 0) {
                Picasso.with(context)
                        .load(context.resources.getIdentifier("item_${itemList[1]}", "drawable", context.packageName))
                        .placeholder(R.drawable.itemspace)
                        .error(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item2))
            } else {
                Picasso.with(context)
                        .load(R.drawable.itemspace)
                        .placeholder(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item2))
            }
            // Third slot, read from index 2.
            if (itemList[2] != "0" && context.resources.getIdentifier("item_${itemList[2]}", "drawable", context.packageName) != 0) {
                Picasso.with(context)
                        .load(context.resources.getIdentifier("item_${itemList[2]}", "drawable", context.packageName))
                        .placeholder(R.drawable.itemspace)
                        .error(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item3))
            } else {
                Picasso.with(context)
                        .load(R.drawable.itemspace)
                        .placeholder(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item3))
            }
            // Fourth slot, read from index 3.
            if (itemList[3] != "0" && context.resources.getIdentifier("item_${itemList[3]}", "drawable", context.packageName) != 0) {
                Picasso.with(context)
                        .load(context.resources.getIdentifier("item_${itemList[3]}", "drawable", context.packageName))
                        .placeholder(R.drawable.itemspace)
                        .error(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item4))
            } else {
                Picasso.with(context)
                        .load(R.drawable.itemspace)
                        .placeholder(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item4))
            }
            // Fifth slot, read from index 4.
            if (itemList[4] != "0" && context.resources.getIdentifier("item_${itemList[4]}", "drawable", context.packageName) != 0) {
                Picasso.with(context)
                        .load(context.resources.getIdentifier("item_${itemList[4]}", "drawable", context.packageName))
                        .placeholder(R.drawable.itemspace)
                        .error(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item5))
            } else {
                Picasso.with(context)
                        .load(R.drawable.itemspace)
                        .placeholder(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item5))
            }
            // Sixth slot, read from index 5; this is the last index the code reads.
            if (itemList[5] != "0" && context.resources.getIdentifier("item_${itemList[5]}", "drawable", context.packageName) != 0) {
                Picasso.with(context)
                        .load(context.resources.getIdentifier("item_${itemList[5]}", "drawable", context.packageName))
                        .placeholder(R.drawable.itemspace)
                        .error(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item6))
            } else {
                Picasso.with(context)
                        .load(R.drawable.itemspace)
                        .placeholder(R.drawable.itemspace)
                        .into(itemView.findViewById<ImageView?>(R.id.item6))
            }

            // 咒語
            val spell = guide.spellList
            // The helper returns a drawable name for the first spell entry, and getIdentifier
            // resolves that name to a resource id in this package. spellList needs at least two
            // entries.
            val summonerIcon = databaseHelper.getSummonerIcon(spell[0])
            itemView.findViewById<ImageView?>(R.id.spell1)?.setImageResource(context.resources.getIdentifier(summonerIcon, "drawable", context.packageName))
            // Same lookup for the second spell entry.
            val summonerIcon1 = databaseHelper.getSummonerIcon(spell[1])
            itemView.findViewById<ImageView?>(R.id.spell2)?.setImageResource(context.resources.getIdentifier(summonerIcon1, "drawable", context.packageName))

            // 路線
            when (guide.lane) {
                "JG" -> itemView.findViewById<ImageView?>(R.id.lane)?.setImageResource(R.drawable.icon_lane_jg)
                "MID" -> itemView.findViewById<ImageView?>(R.id.lane)?.setImageResource(R.drawable.icon_lane_mid)
                "AD" -> itemView.findViewById<ImageView?>(R.id.lane)?.setImageResource(R.drawable.icon_lane_ad)
                "SUP" -> itemView.findViewById<ImageView?>(R.id.lane)?.setImageResource(R.drawable.icon_lane_sup)
                "TOP" -> itemView.findViewById<ImageView?>(R.id.lane)?.setImageResource(R.drawable.icon_lane_top)
            }

            // 基礎
            if (guide.level == "1") {
                // Only the exact string "1" shows the lv badge. Both branches set visibility
                // because a recycled row keeps whatever visibility its last bind left.
                itemView.findViewById<ImageView?>(R.id.lv)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView?>(R.id.lv)?.visibility = View.GONE
            }
        }

        /**
         * Multiplies seconds by 1000 to get milliseconds and formats the result as year-month-day
         * with the device's default time zone. For example, 86400 becomes 86400000 ms, which is
         * one day after the epoch.
         */
        private fun getDate(time: Long): String {
            val calendar = Calendar.getInstance()
            // time is a Long, so the product is computed in 64 bits and does not overflow for
            // second-based timestamps.
            calendar.timeInMillis = time*1000
            return DateFormat.format("yyyy-MM-dd", calendar).toString()
        }
    }
}
