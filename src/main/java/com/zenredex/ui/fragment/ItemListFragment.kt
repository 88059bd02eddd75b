/*
 * Shows a searchable, category-filtered grid of items. When opened with guide arguments, it also
 * lets the user pick item ids into a fixed number of slots and return them to the calling
 * activity. onActivityCreated reads the arguments and wires the guide slots and the search box. It
 * then loads the item and category lists from the two database managers on an io thread and fills
 * the grid and category list on the main thread. Search, category rows and header rows all refill
 * itemListSearched and pass it to setItemGridView, which sorts it, shows it and rebinds the grid
 * click. In guide mode a grid click fills the first empty slot, resetGuideItem compacts and
 * redraws the slots, and the confirm button joins them into the activity result.
 */
package com.zenredex.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenredex.base.BaseFragment
import com.zenredex.database.manager.ItemCategoryManager
import com.zenredex.database.manager.ItemListDatabaseManager
import com.zenredex.model.local.Item
import com.zenredex.model.local.ItemCategory
import com.zenredex.ui.activity.GuideCreateActivity
import com.zenredex.ui.activity.ItemDetail
import com.zenredex.ui.adapter.ItemAdapter
import com.zenredex.ui.adapter.ItemCategoryAdapter
import com.zenredex.utility.Ads
import com.loltw.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.Locale
import java.util.concurrent.Callable

import org.apache.commons.lang3.StringUtils

class ItemListFragment : BaseFragment() {
    private lateinit var itemAdapter: ItemAdapter
    private var textWatcher: TextWatcher? = null
    /**
     * Concatenation of the tag strings of every toggled, non-header category row; it is emptied
     * when a header row is tapped and is the input to searchFooterItem.
     */
    private var selectedCategories = ""
    /**
     * True only when the arguments carry mode_create_guide; it decides whether a grid click fills
     * a guide slot or opens the item detail screen.
     */
    private var guideMode = false
    /**
     * Guide stage; it decides the number of slots, which slot views are visible and redrawn, and
     * the result key on confirm.
     */
    private var guideLv = GuideCreateActivity.RESULT_ITEM_START
    /**
     * Item ids per guide slot, where "0" marks an empty slot; its size is fixed by guideLv in
     * onActivityCreated and never changes afterwards.
     */
    private val guideItemList = ArrayList<String?>()

    /**
     * Full item list from the database, refilled by the load callback; every filter reads from it
     * and never changes its contents, though setItemGridView reorders it.
     */
    private val itemList = ArrayList<Item>()
    /**
     * Reused buffer for the current filter result; the search methods only append to it, so
     * callers clear it first.
     */
    private val itemListSearched = ArrayList<Item>()
    /**
     * Category rows in list order; each row's image field doubles as its toggle state: empty for
     * unselected, itemon for selected and space for header rows.
     */
    private val itemCategoryList = ArrayList<ItemCategory>()

    override fun getLayoutId() = R.layout.fragment_item_list

    override fun initViews() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Ads.initBanner(context, requireView().findViewById<RelativeLayout>(R.id.content))

        // With no arguments (newInstance was given null), the fragment runs in plain browsing mode
        // and guideLv keeps its default stage.
        if (arguments == null) {
            guideMode = false
        } else {
            guideMode = requireArguments().getBoolean("mode_create_guide", false)
            guideLv = requireArguments().getInt("lv", GuideCreateActivity.RESULT_ITEM_START)

            // One "0" placeholder per guide slot of the chosen stage
            if (guideLv == GuideCreateActivity.RESULT_ITEM_START) {
                // Start stage has two slots, core and substitute have three, final has six; any
                // other stage leaves the list empty.
                guideItemList.add("0")
                guideItemList.add("0")
            } else if (guideLv == GuideCreateActivity.RESULT_ITEM_CORE || guideLv == GuideCreateActivity.RESULT_ITEM_SUB) {
                guideItemList.add("0")
                guideItemList.add("0")
                guideItemList.add("0")
            } else if (guideLv == GuideCreateActivity.RESULT_ITEM_FINAL) {
                guideItemList.add("0")
                guideItemList.add("0")
                guideItemList.add("0")
                guideItemList.add("0")
                guideItemList.add("0")
                guideItemList.add("0")
            }
        }

        // Slot views are hidden to match the slot count, so START shows slots 1 and 2, CORE and
        // SUB show 1 to 3, and FINAL shows all six.
        if (guideMode) {
            if (guideLv == GuideCreateActivity.RESULT_ITEM_START) {
                requireView().findViewById<ImageView?>(R.id.guideItem3ImageView)?.visibility = View.GONE
            }
            if (guideLv != GuideCreateActivity.RESULT_ITEM_FINAL) {
                requireView().findViewById<ImageView?>(R.id.guideItem4ImageView)?.visibility = View.GONE
                requireView().findViewById<ImageView?>(R.id.guideItem5ImageView)?.visibility = View.GONE
                requireView().findViewById<ImageView?>(R.id.guideItem6ImageView)?.visibility = View.GONE
            }
            requireView().findViewById<ImageView?>(R.id.guideItem1ImageView)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping a filled slot empties it, and resetGuideItem then pulls later picks
                    // left and redraws the images.
                    guideItemList[0] = "0"
                    resetGuideItem()
                }
            })
            requireView().findViewById<ImageView?>(R.id.guideItem2ImageView)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    guideItemList[1] = "0"
                    resetGuideItem()
                }
            })
            requireView().findViewById<ImageView?>(R.id.guideItem3ImageView)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    guideItemList[2] = "0"
                    resetGuideItem()
                }
            })
            requireView().findViewById<ImageView?>(R.id.guideItem4ImageView)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    guideItemList[3] = "0"
                    resetGuideItem()
                }
            })
            requireView().findViewById<ImageView?>(R.id.guideItem5ImageView)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    guideItemList[4] = "0"
                    resetGuideItem()
                }
            })
            requireView().findViewById<ImageView?>(R.id.guideItem6ImageView)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    guideItemList[5] = "0"
                    resetGuideItem()
                }
            })

            requireView().findViewById<TextView?>(R.id.guideConfirmButton)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The slots become one comma-separated string in slot order, empty ones
                    // included; for example ["12","34","0"] becomes "12,34,0".
                    val itemData = StringUtils.join(guideItemList, ",")

                    // Defaults to item_start, so an unmatched stage still sends its data under
                    // that key.
                    var key = "item_start"
                    if (guideLv == GuideCreateActivity.RESULT_ITEM_START) {
                        key = "item_start"
                    } else if (guideLv == GuideCreateActivity.RESULT_ITEM_CORE) {
                        key = "item_core"
                    } else if (guideLv == GuideCreateActivity.RESULT_ITEM_SUB) {
                        key = "item_substitute"
                    } else if (guideLv == GuideCreateActivity.RESULT_ITEM_FINAL) {
                        key = "item_final"
                    }

                    // Although this intent names GuideCreateActivity, it is only used as result
                    // data: setResult hands it to the caller and finish closes this screen.
                    val intent = Intent(mParentActivity, GuideCreateActivity::class.java)
                    intent.putExtra(key, itemData)

                    mParentActivity?.setResult(Activity.RESULT_OK, intent)
                    mParentActivity?.finish()
                }
            })
        } else {
            // Outside guide mode the whole slot bar is hidden, so none of the slot listeners are
            // set.
            requireView().findViewById<RelativeLayout?>(R.id.guideLayout)?.visibility = View.GONE
        }

        textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty box shows the full list again.
                if (s.length > 0) {
                    itemListSearched.clear()
                    for (i in itemList.indices) {
                        // The match is a case-insensitive substring test under the default locale,
                        // made against the search box text over the full list. Any category filter
                        // is ignored, so typing replaces the current tag filter.
                        if (itemList[i].name.lowercase(Locale.getDefault()).contains(requireView().findViewById<EditText?>(R.id.searchEditText)?.text.toString().lowercase(Locale.getDefault()))) {
                            itemListSearched.add(itemList[i])
                        }
                    }
                    setItemGridView(itemListSearched)
                } else setItemGridView(itemList)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        }

        requireView().findViewById<EditText?>(R.id.searchEditText)?.addTextChangedListener(textWatcher)

        // Loading runs in two steps: the io thread only calls initItemData, and the main-thread
        // consumer then reads the lists. The subscription is held in compositeDisposable.
        compositeDisposable.add(
            Observable.fromCallable<Unit>(object : Callable<Unit> {
                override fun call() {
                    initItemData()
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Unit> {
                    override fun accept(t: Unit) {
                        // This runs through the main-thread scheduler after onActivityCreated
                        // returns, so itemAdapter, assigned further down, is already set when
                        // setItemGridView is called here.
                        val itemListDatabaseManager = ItemListDatabaseManager.getInstance(context)
                        // The lists are filled afresh when the view is recreated.
                        itemList.clear()
                        itemListSearched.clear()
                        itemCategoryList.clear()
                        itemList.addAll(itemListDatabaseManager.getItemList())
                        // itemListSearched starts as a copy of the full list, matching the
                        // unfiltered grid.
                        itemListSearched.addAll(itemListDatabaseManager.getItemList())
                        // The grid was set before this load finished, so it is filled now.
                        setItemGridView(itemList)
                        val itemCategoryManager = ItemCategoryManager.getInstance(context)
                        itemCategoryList.addAll(itemCategoryManager.getItemCategoryList())

                        // The adapter holds itemCategoryList, so toggling a row's image in the
                        // list and notifying it redraws that row.
                        val categoryAdapter = ItemCategoryAdapter(itemCategoryList)
                        requireView().findViewById<ListView?>(R.id.itemCategoriesListView)?.setAdapter(categoryAdapter)

                        requireView().findViewById<ListView?>(R.id.itemCategoriesListView)?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // The watcher is detached while the box is cleared. Otherwise
                                // setText("") would fire onTextChanged, which shows the full list
                                // and would replace the category result computed below.
                                requireView().findViewById<EditText?>(R.id.searchEditText)?.removeTextChangedListener(textWatcher)
                                requireView().findViewById<EditText?>(R.id.searchEditText)?.setText("")
                                requireView().findViewById<EditText?>(R.id.searchEditText)?.addTextChangedListener(textWatcher)

                                // Both search methods only append, so the previous result must be
                                // dropped first.
                                itemListSearched.clear()

                                // Header rows reset the filter; other rows toggle a tag filter
                                if (position == 0 || position == 1 || position == 4 || position == 8 || position == 13 || position == 18 || position == 23) {
                                    // A header row's tag is passed whole to searchHeaderItem. Row
                                    // 0 lists every item, and the other header rows list items
                                    // having any tag contained in that header tag.
                                    searchHeaderItem(itemCategoryList[position].tag, position)
                                    // All toggles are cleared together, so a header tap starts a
                                    // fresh tag selection.
                                    resetTagsImage(view!!)

                                    selectedCategories = ""
                                } else {
                                    // The row image tells whether this tag is selected: empty
                                    // means off, so the tap turns it on and appends the tag;
                                    // otherwise the tap turns it off and removes it.
                                    if (itemCategoryList[position].image == R.drawable.empty) {
                                        itemCategoryList[position].image = R.drawable.itemon
                                        view!!.findViewById<ImageView>(R.id.image).setImageResource(
                                            itemCategoryList[position].image
                                        )
                                        selectedCategories += itemCategoryList[position].tag
                                    } else {
                                        itemCategoryList[position].image = R.drawable.empty
                                        view!!.findViewById<ImageView>(R.id.image).setImageResource(
                                            itemCategoryList[position].image
                                        )
                                        // The tag is read as a regular expression, and every match
                                        // of it is removed from the selection string.
                                        selectedCategories = selectedCategories.replace(
                                            itemCategoryList[position].tag.toRegex(), ""
                                        )
                                    }

                                    if (selectedCategories == "") {
                                        // With no tag left selected, the list shows all items,
                                        // as row 0 does.
                                        searchHeaderItem(
                                            itemCategoryList[0].tag,
                                            0
                                        )
                                    } else {
                                        searchFooterItem(selectedCategories)
                                    }
                                }

                                // The same list is handed back so that the adapter redraws the
                                // changed images.
                                categoryAdapter.setDataList(itemCategoryList)
                                categoryAdapter.notifyDataSetChanged()
                            }
                        })
                    }
                })
        )

        // Created after the load subscription but still before its main-thread callback, which
        // needs it in setItemGridView.
        itemAdapter = ItemAdapter(context)
        requireView().findViewById<GridView?>(R.id.itemGridView)?.setAdapter(itemAdapter)

        // The list is still empty here, so this shows an empty grid and sets the click listener
        // until the load callback refills it.
        setItemGridView(itemList)
    }

    private fun initItemData() {
        // The returned instances are discarded; this runs on the io scheduler, so any work these
        // calls do happens off the main thread, before the consumer calls them again.
        ItemListDatabaseManager.getInstance(context)
        ItemCategoryManager.getInstance(context)
    }

    /**
     * Rebuilds the result from a header row, then shows it. Position 0 copies every item; any
     * other position keeps an item when one of its tags, wrapped in commas, appears in the header
     * tag. For example, item tag b gives ",b,", which matches a header tag ",a,b,". Each item is
     * added at most once because of the break.
     */
    private fun searchHeaderItem(tag: String?, position: Int) {
        if (position == 0) {
            itemListSearched.addAll(itemList)
        } else {
            for (i in itemList.indices) {
                if (itemList[i].tags != null) {
                    for (j in itemList[i].tags.indices) {
                        val newTag = "," + itemList[i].tags[j] + ","
                        // The tag is assumed non-null here; the comparison is case-insensitive
                        // under the default locale.
                        if (tag!!.lowercase(Locale.getDefault()).contains(newTag.lowercase(Locale.getDefault()))) {
                            itemListSearched.add(itemList[i])
                            break
                        }
                    }
                }
            }
        }
        setItemGridView(itemListSearched)
    }

    // Keeps items that carry every selected tag
    private fun searchFooterItem(tag: String?) {
        // Counts the selected tags by the number of commas, two per tag; for example ",a,,b," has
        // 6 characters and 2 without commas, so (6 - 2) / 2 = 2.
        val count = (tag!!.length - tag.replace(",", "").length) / 2
        for (i in itemList.indices) {
            if (itemList[i].tags != null) {
                var itemCount = 0
                for (j in itemList[i].tags.indices) {
                    val newTag = "," + itemList[i].tags[j] + ","
                    // Each item tag found in the selection counts once, and the item is added on
                    // reaching count, then the loop breaks so the item is added only once.
                    if (tag.lowercase(Locale.getDefault()).contains(newTag.lowercase(Locale.getDefault()))) {
                        itemCount++
                    }
                    if (itemCount == count) {
                        itemListSearched.add(itemList[i])
                        break
                    }
                }
            }
        }
        setItemGridView(itemListSearched)
    }

    /**
     * Resets every category row to unselected: header rows at 0, 1, 4, 8, 13, 18 and 23 get space,
     * the rest get empty. The loop reads indexes 0 to 25, so the category list must hold at least
     * 26 rows.
     */
    private fun resetTagsImage(v: View) {
        for (i in 0..25) {
            if (i == 0 || i == 1 || i == 4 || i == 8 || i == 13 || i == 18 || i == 23) {
                itemCategoryList[i].image = R.drawable.space
            } else {
                itemCategoryList[i].image = R.drawable.empty
            }
            // Every pass draws on the image view of the tapped row v; the other rows change
            // through the adapter refresh in the click handler.
            v.findViewById<ImageView>(R.id.image).setImageResource(
                itemCategoryList[i].image
            )
        }
    }

    private fun setItemGridView(items: ArrayList<Item>) {
        // Sorts the given list in place with Item.itemPriceComparator, so the caller's list,
        // itemList included, is reordered.
        Collections.sort(items, Item.itemPriceComparator)
        itemAdapter.setDataList(items)
        itemAdapter.notifyDataSetChanged()

        // The listener is replaced on each call so that it reads the list now shown; grid
        // positions then index into the same ordering that the adapter displays.
        requireView().findViewById<GridView?>(R.id.itemGridView)?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (guideMode) {
                    // Fills only the first empty slot; when every slot is filled, the click does
                    // nothing.
                    for (i in guideItemList.indices) {
                        if (guideItemList[i] == "0") {
                            guideItemList[i] = items[position].id
                            resetGuideItem()
                            break
                        }
                    }
                } else {
                    val intent = Intent(mParentActivity, ItemDetail::class.java)
                    // Outside guide mode the tapped item's id goes to ItemDetail under the key id.
                    intent.putExtra("id", items[position].id)
                    startActivity(intent)
                }
            }
        })
    }

    private fun resetGuideItem() {
        // Shift the following items left over each empty slot
        for (i in guideItemList.indices) {
            if (guideItemList[i] == "0") {
                for (j in i..<guideItemList.size) {
                    if (j < guideItemList.size - 1) {
                        guideItemList[j] = guideItemList[j + 1]
                    } else {
                        guideItemList[j] = "0"
                    }
                }
            }
        }

        // Each slot shows the drawable named item_ plus its id, looked up by name with
        // getIdentifier, or itemspace when the slot is empty.
        if (guideItemList[0] == "0") {
            requireView().findViewById<ImageView?>(R.id.guideItem1ImageView)?.setImageResource(
                resources.getIdentifier(
                    "itemspace",
                    "drawable",
                    requireContext().packageName
                )
            )
        } else {
            requireView().findViewById<ImageView?>(R.id.guideItem1ImageView)?.setImageResource(
                resources.getIdentifier(
                    "item_" + guideItemList[0],
                    "drawable",
                    requireContext().packageName
                )
            )
        }

        if (guideItemList[1] == "0") {
            requireView().findViewById<ImageView?>(R.id.guideItem2ImageView)?.setImageResource(
                resources.getIdentifier(
                    "itemspace",
                    "drawable",
                    requireContext().packageName
                )
            )
        } else {
            requireView().findViewById<ImageView?>(R.id.guideItem2ImageView)?.setImageResource(
                resources.getIdentifier(
                    "item_" + guideItemList[1],
                    "drawable",
                    requireContext().packageName
                )
            )
        }

        // Slot 3 is drawn for every stage but START, and slots 4 to 6 only for FINAL, matching the
        // slot counts set in onActivityCreated.
        if (guideLv != GuideCreateActivity.RESULT_ITEM_START) {
            if (guideItemList[2] == "0") {
                requireView().findViewById<ImageView?>(R.id.guideItem3ImageView)?.setImageResource(
                    resources.getIdentifier(
                        "itemspace",
                        "drawable",
                        requireContext().packageName
                    )
                )
            } else {
                requireView().findViewById<ImageView?>(R.id.guideItem3ImageView)?.setImageResource(
                    resources.getIdentifier(
                        "item_" + guideItemList[2],
                        "drawable",
                        requireContext().packageName
                    )
                )
            }
        }

        if (guideLv == GuideCreateActivity.RESULT_ITEM_FINAL) {
            if (guideItemList[3] == "0") {
                requireView().findViewById<ImageView?>(R.id.guideItem4ImageView)?.setImageResource(
                    resources.getIdentifier(
                        "itemspace",
                        "drawable",
                        requireContext().packageName
                    )
                )
            } else {
                requireView().findViewById<ImageView?>(R.id.guideItem4ImageView)?.setImageResource(
                    resources.getIdentifier(
                        "item_" + guideItemList[3],
                        "drawable",
                        requireContext().packageName
                    )
                )
            }

            if (guideItemList[4] == "0") {
                requireView().findViewById<ImageView?>(R.id.guideItem5ImageView)?.setImageResource(
                    resources.getIdentifier(
                        "itemspace",
                        "drawable",
                        requireContext().packageName
                    )
                )
            } else {
                requireView().findViewById<ImageView?>(R.id.guideItem5ImageView)?.setImageResource(
                    resources.getIdentifier(
                        "item_" + guideItemList[4],
                        "drawable",
                        requireContext().packageName
                    )
                )
            }

            if (guideItemList[5] == "0") {
                requireView().findViewById<ImageView?>(R.id.guideItem6ImageView)?.setImageResource(
                    resources.getIdentifier(
                        "itemspace",
                        "drawable",
                        requireContext().packageName
                    )
                )
            } else {
                requireView().findViewById<ImageView?>(R.id.guideItem6ImageView)?.setImageResource(
                    resources.getIdentifier(
                        "item_" + guideItemList[5],
                        "drawable",
                        requireContext().packageName
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Arguments are set only for a non-null bundle, so null leaves the fragment in plain
         * browsing mode.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = ItemListFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }
}
