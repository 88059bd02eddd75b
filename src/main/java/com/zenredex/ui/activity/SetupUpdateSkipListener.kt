/*
 * Handles the skip button of the update dialog: resets the stored database through Config, then
 * leaves setup for the main screen.
 */
package com.zenredex.ui.activity

import android.content.DialogInterface

import com.zenredex.utility.Config

internal class SetupUpdateSkipListener(private val activity: SetupActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        Config.resetDatabase(activity)
        activity.redirectToMainActivity()
    }
}
