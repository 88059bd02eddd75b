/*
 * Hosts the item list screen in the same way. Its view setup starts an ItemListFragment made from
 * the launch intent's extras, which may be null. Its data loading step is empty.
 */
package com.zenredex.ui.activity

import android.os.Bundle

import com.zenredex.base.BaseFragmentActivity
import com.zenredex.ui.fragment.ItemListFragment
import com.loltw.R

class ItemListActivity : BaseFragmentActivity() {

    companion object {
        private val TAG = "ItemListActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        this.startFragment(ItemListFragment.newInstance(this.intent.extras), false)
    }

    override fun initData() {

    }

    override val layoutId: Int
        get() = R.layout.activity_base

}
