/*
 * Shows champions in a RecyclerView list, each row with an icon, name, RP and IP prices, a
 * favourite star and a free badge. The adapter keeps its own list: setDataList replaces its
 * contents, setSorting reorders it in place, and both then redraw every row. Taps and long presses
 * pass the row's champion to the optional listener. The free-champion set is read from Config
 * once, when the adapter is built, while favourites are read again on every bind.
 */
package com.zenredex.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenredex.model.local.Champion
import com.zenredex.ui.fragment.ChampionListFragment
import com.zenredex.utility.Config
import com.loltw.R

class ChampionAdapter(context: Context, listener: OnItemClickListener?) : RecyclerView.Adapter<ChampionAdapter.ViewHolder>() {

    val context: Context = context
    /**
     * Splits Config's comma-separated free-champion string once, so later changes to it are not
     * seen by this adapter; trailing empty entries from a final comma are dropped.
     */
    private val freeChampionList: Array<String> = Config.getFreeChampion(context).split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(context, dataList!![position], freeChampionList)

        holder.itemView.setOnClickListener {
            listener?.onClick(dataList!![position])
        }

        holder.itemView.setOnLongClickListener {
            listener?.onLongClick(dataList!![position], holder.itemView)
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            return@setOnLongClickListener true
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_champion_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList!!.size
    }

    private var dataList : ArrayList<Champion>? = null
    private var listener : OnItemClickListener? = null

    init {
        this.listener = listener
        // Starting with an empty list lets getItemCount return 0 before setDataList is called.
        this.dataList = ArrayList()
    }

    fun setDataList(dataList : ArrayList<Champion>) {
        // Clears the adapter's own list and copies the caller's elements into it, so later changes
        // to the caller's list do not affect this one.
        this.dataList!!.clear()
        this.dataList!!.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * An order that matches no constant leaves the list unchanged but still redraws; lists of 0 or
     * 1 items are never sorted.
     */
    fun setSorting(order : Int) {
        if(order== ChampionListFragment.ORDER_DATE_ASC) {
            if(dataList!!.size > 1) {
                dataList!!.sortBy { it.date }
            }
        }
        else if(order== ChampionListFragment.ORDER_DATE_DESC) {
            if(dataList!!.size > 1) {
                dataList!!.sortByDescending { it.date }
            }
        }
        else if(order== ChampionListFragment.ORDER_IP_ASC) {
            if(dataList!!.size > 1) {
                // IP is a string, so it is parsed to an int for numeric order: "975" comes before
                // "4800", while text order would put "4800" first. A value that is not a number
                // throws NumberFormatException.
                dataList!!.sortBy { it.ip.toInt() }
            }
        }
        else if(order== ChampionListFragment.ORDER_IP_DESC) {
            if(dataList!!.size > 1) {
                dataList!!.sortByDescending { it.ip.toInt() }
            }
        }
        else if(order== ChampionListFragment.ORDER_RP_ASC) {
            if(dataList!!.size > 1) {
                dataList!!.sortBy { it.rp.toInt() }
            }
        }
        else if(order== ChampionListFragment.ORDER_RP_DESC) {
            if(dataList!!.size > 1) {
                dataList!!.sortByDescending { it.rp.toInt() }
            }
        }
        else if(order== ChampionListFragment.ORDER_ALPHABET_ASC) {
            if(dataList!!.size > 1) {
                // Alphabetical order uses id, not the displayed name.
                dataList!!.sortBy { it.id }
            }
        }
        else if(order== ChampionListFragment.ORDER_ALPHABET_DESC) {
            if(dataList!!.size > 1) {
                dataList!!.sortByDescending { it.id }
            }
        }

        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onClick(champion : Champion)
        fun onLongClick(champion : Champion, view : View)
    }


    class ViewHolder(view : View) : RecyclerView.ViewHolder (view) {

        fun bindData(context: Context, champion: Champion, freeChampionList : Array<String>) {

            // An image of 0 means the champion has no drawable, so a default icon is shown
            // instead.
            if(champion.image == 0) {
                itemView.findViewById<ImageView>(R.id.iconImageView)?.setImageResource(R.drawable.random)
            } else {
                itemView.findViewById<ImageView>(R.id.iconImageView)?.setImageResource(champion.image)
            }
            itemView.findViewById<TextView>(R.id.nameTextView)?.text = champion.name
            itemView.findViewById<TextView>(R.id.rpTextView)?.text = champion.rp
            itemView.findViewById<TextView>(R.id.ipTextView)?.text = champion.ip

            // Rows are recycled, so the star is hidden first; otherwise a star from the row's
            // earlier champion could remain.
            itemView.findViewById<ImageView>(R.id.starImageView)?.visibility = View.GONE
            // Favourite keys are stored comma-delimited, so the key is matched with its surrounding commas
            var favouriteChampion = Config.getFavouriteChampion(context)
            if(favouriteChampion.contains(","+champion.key+",")) {
                itemView.findViewById<ImageView>(R.id.starImageView)?.visibility = View.VISIBLE
            }

            itemView.findViewById<ImageView>(R.id.freeImageView)?.visibility = View.GONE
            // A champion counts as free if either its name or its key appears in the free list.
            if(freeChampionList.contains(champion.name) || freeChampionList.contains(champion.key)) {
                itemView.findViewById<ImageView>(R.id.freeImageView)?.visibility = View.VISIBLE
            }
        }
    }
}
