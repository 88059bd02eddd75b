/*
 * Hosts a SpellFragment on the shared base layout: initViews builds the fragment from the intent's
 * extras and hands it to startFragment with false, while onCreate only defers to the base class.
 */
package com.zenredex.ui.activity

import android.os.Bundle

import com.zenredex.base.BaseFragmentActivity
import com.zenredex.ui.fragment.SpellFragment
import com.loltw.R

class SpellActivity : BaseFragmentActivity() {

    override val layoutId: Int
        get() = R.layout.activity_base

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        startFragment(SpellFragment.newInstance(intent.extras), false)
    }

    override fun initData() {
    }

    companion object {
        private val TAG = "SpellActivity"
    }
}
