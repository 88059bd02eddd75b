/*
 * Swaps pages in and out of a single container through the activity's fragment manager.
 */
package com.zenredex.base

import androidx.fragment.app.Fragment
import com.loltw.R

/**
 * An activity whose pages are fragments shown in R.id.fragmentContainer.
 */
abstract class BaseFragmentActivity : BaseActivity() {

    fun startFragment(fragment: Fragment, addToBackStack: Boolean) {
        startFragment(fragment, null, addToBackStack)
    }

    fun startFragment(fragment: Fragment, tag: String?, addToBackStack: Boolean) {
        // replace removes whatever fragment the container held; the tag, which may be null, also
        // names the back stack entry, so popping brings the previous page back.
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commit()
    }
}
