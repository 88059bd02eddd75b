/*
 * Shared dialog click listener whose onClick takes no action on any button.
 */
package com.zenredex.connection

import android.content.DialogInterface

internal object DefaultRequestObserverOnErrorClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {

    }
}
