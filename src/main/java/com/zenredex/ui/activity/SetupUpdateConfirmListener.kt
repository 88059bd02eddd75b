/*
 * Dialog click handler that stores the given patch name, database version and API version in
 * Config first, then calls downloadDatabase, whose callback writes the Memory versions again once
 * the download finishes.
 */
package com.zenredex.ui.activity

import android.content.DialogInterface

import com.zenredex.utility.Config

internal class SetupUpdateConfirmListener(private val activity: SetupActivity, private val dbVersionPatch: String, private val dbVersion: Int, private val apiVersion: String) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        Config.setDBVersionPatch(activity, dbVersionPatch)
        Config.setDBVersion(activity, dbVersion)
        Config.setApiVersion(activity, apiVersion)
        activity.downloadDatabase()
    }
}
