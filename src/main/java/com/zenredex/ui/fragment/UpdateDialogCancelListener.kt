/*
 * Negative-button listener for the update dialog; it does nothing, so the dialog simply closes.
 */
package com.zenredex.ui.fragment

import android.content.DialogInterface

internal object UpdateDialogCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        return
    }
}
