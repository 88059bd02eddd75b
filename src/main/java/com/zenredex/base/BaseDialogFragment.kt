/*
 * Builds a dialog's content in a fixed order: the layout is inflated without being attached,
 * bindViews looks up its views, and only then does onDialogPrepared run, so it can use every bound
 * view.
 */
package com.zenredex.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog drawn from getLayoutId: bindViews fills the view, then onDialogPrepared runs.
 */
abstract class BaseDialogFragment : DialogFragment() {

    protected abstract fun getLayoutId(): Int

    protected abstract fun bindViews(dialogView: View)

    protected abstract fun onDialogPrepared()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        bindViews(view)
        onDialogPrepared()
        return view
    }
}
