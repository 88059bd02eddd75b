/*
 * Shows BanPick rows in a ListView, each with a champion image, a lane icon and win, play and ban
 * percentages. setDataList copies the given items into the adapter's own list, and setSorting
 * reorders that same list in place. A later setDataList therefore drops any sort order applied
 * earlier. getView reuses recycled rows through a ViewHolder kept in the view tag. It looks up
 * drawables by name at runtime and loads them with Picasso.
 */
package com.zenredex.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zenredex.model.remote.BanPickResponse.BanPick
import com.zenredex.ui.fragment.BanPickFragment
import com.loltw.R
import com.squareup.picasso.Picasso

import java.util.Locale

class BanPickAdapter(private val context: Context) : BaseAdapter() {

    /**
     * The caller's list is never kept. Its elements are copied in, so sorting here does not
     * reorder the caller's collection.
     */
    private var dataList: ArrayList<BanPick> = ArrayList()

    fun setDataList(dataList: List<BanPick>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)

        // 通知數據已變更，以更新 ListView
        notifyDataSetChanged()
    }

    /**
     * An order value that matches none of the six constants leaves the list as it is, but it still
     * triggers a refresh. sortBy and sortByDescending are stable, so rows with equal values keep
     * their current relative order.
     */
    fun setSorting(order: Int) {
        // 根據排序順序，更新數據列表的顯示順序
        if (order == BanPickFragment.ORDER_WIN_ASC) {
            if (dataList.size > 1)
                dataList.sortBy { it.win }
        } else if (order == BanPickFragment.ORDER_WIN_DESC) {
            if (dataList.size > 1)
                dataList.sortByDescending { it.win }
        } else if (order == BanPickFragment.ORDER_PLAY_ASC) {
            if (dataList.size > 1)
                dataList.sortBy { it.play }
        } else if (order == BanPickFragment.ORDER_PLAY_DESC) {
            if (dataList.size > 1)
                dataList.sortByDescending { it.play }
        } else if (order == BanPickFragment.ORDER_BAN_ASC) {
            if (dataList.size > 1)
                dataList.sortBy { it.ban }
        } else if (order == BanPickFragment.ORDER_BAN_DESC) {
            if (dataList.size > 1)
                dataList.sortByDescending { it.ban }
        }

        // 通知數據已變更，以更新 ListView
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        // A null convertView means there is no recycled row, so one is inflated and its holder is
        // stored in the tag. Otherwise the stored holder is reused and no new lookups are done.
        if (convertView == null) {
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_banpick, parent, false)
            holder = ViewHolder().apply {
                champion = view.findViewById(R.id.championImageView)
                orderTextView = view.findViewById(R.id.orderTextView)
                lane = view.findViewById(R.id.laneImageView)
                win = view.findViewById(R.id.winTextView)
                play = view.findViewById(R.id.playTextView)
                ban = view.findViewById(R.id.banTextView)
            }
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val item = dataList[position]

        // The resource name is built from the lowercased id, so an id "Ahri" looks up
        // "champion_ahri". getIdentifier returns 0 when no such drawable exists, and that value
        // selects the fallback image below.
        val resourceId = context.resources.getIdentifier(
                "champion_${item.id.lowercase(Locale.getDefault())}",
                "drawable",
                context.packageName
        )

        if (resourceId != 0) {
            Picasso.with(context).load(resourceId).placeholder(R.drawable.random).into(holder.champion)
        } else {
            Picasso.with(context).load(R.drawable.random).placeholder(R.drawable.random).into(holder.champion)
        }

        // Any lane string other than the five listed, including an unexpected value, shows the
        // support icon.
        val laneResourceId = when (item.lane) {
            "JG" -> context.resources.getIdentifier("icon_lane_jg", "drawable", context.packageName)
            "ADC" -> context.resources.getIdentifier("icon_lane_ad", "drawable", context.packageName)
            "SUP" -> context.resources.getIdentifier("icon_lane_sup", "drawable", context.packageName)
            "MID" -> context.resources.getIdentifier("icon_lane_mid", "drawable", context.packageName)
            "TOP" -> context.resources.getIdentifier("icon_lane_top", "drawable", context.packageName)
            else -> context.resources.getIdentifier("icon_lane_sup", "drawable", context.packageName)
        }

        Picasso.with(context).load(laneResourceId).placeholder(R.drawable.random).into(holder.lane)

        // The threshold is inclusive. A win value of 50 turns green, while 49 turns red.
        if (item.win >= 50) holder.win?.setTextColor(Color.parseColor("#298A08"))
        else holder.win?.setTextColor(Color.parseColor("#FA5858"))

        holder.win?.text = "${item.win}%"
        holder.play?.text = "${item.play}%"
        holder.ban?.text = "${item.ban}%"

        // The rank is position plus one, so after setSorting it follows the new order rather than
        // the original data order.
        holder.orderTextView?.text = "${position + 1}"

        return view
    }

    /**
     * The fields start as null and are assigned once, right after inflation. They are then reused
     * for as long as the row view is recycled.
     */
    private inner class ViewHolder {
        internal var orderTextView: TextView? = null
        internal var champion: ImageView? = null
        internal var lane: ImageView? = null
        internal var win: TextView? = null
        internal var play: TextView? = null
        internal var ban: TextView? = null
    }
}
