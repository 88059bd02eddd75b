/*
 * Positive-button listener for the update dialog; it starts the database download on the given
 * MainFragment.
 */
package com.zenredex.ui.fragment

import android.content.DialogInterface

internal class UpdateDialogClickListener
(private val fragment: MainFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.downloadDatabase()
    }
}
