/*
 * Handles the data-file version response for MainFragment. When the status is 0, it offers an app
 * update if the store version is newer. It then copies the patch name, update notes, API version
 * and new database version into Memory. If that database version is above the stored one, it shows
 * the fragment's update button. fragment and context must be set before subscribing, as
 * MainFragment does.
 */
package com.zenredex.ui.fragment

import android.view.View

import com.zenredex.Memory
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.model.remote.DataFileVersionResponse
import com.zenredex.utility.Config

import kotlinx.android.synthetic.main.fragment_main.*

internal class DatabaseVersionObserver : DefaultRequestObserver<DataFileVersionResponse>(null)  {

    // Dereferenced in onNext, so it must be assigned before any response arrives.
    lateinit var fragment: MainFragment

    override fun onStart() {
        super.onStart()
    }

    override fun onComplete() {
        super.onComplete()
    }

    override fun onNext(dataFileVersionResponse: DataFileVersionResponse) {
        // Any nonzero status is ignored, leaving Memory and the button untouched.
        if (dataFileVersionResponse.status == 0) {
            if (fragment.appStoreVersion < dataFileVersionResponse.content.appVersion ) {
                fragment.showGooglePlayNotification()
            }

            // Only language "zh" takes the ZH fields; every other language takes the EN ones.
            if ("zh" == Config.getLanguage(context)) {
                Memory.patchName = dataFileVersionResponse.content.versionPatchNameZH
                Memory.dataUpdated = dataFileVersionResponse.content.versionUpdateZH
            } else {
                Memory.patchName = dataFileVersionResponse.content.versionPatchNameEN
                Memory.dataUpdated = dataFileVersionResponse.content.versionUpdateEN
            }
            Memory.riotApiVersion = dataFileVersionResponse.content.riotApiVersion
            Memory.newDBVersion = dataFileVersionResponse.getDatabaseVersion(context)
            // For example, a server version of 12 against a stored 11 sets the flag and shows the
            // button; an equal or lower version changes nothing.
            if (Memory.newDBVersion > Config.getDBVersion(context)) {
                Memory.updateDatabase = true
                fragment.updateButton.visibility = View.VISIBLE
                fragment.updateButton.setOnClickListener {
                    // The dialog opens only while the fragment is resumed and all four Memory
                    // values are non-empty or nonzero.
                    if (fragment.isActivityOnTop && Memory.patchName.length > 0 && Memory.dataUpdated.length > 0 && Memory.riotApiVersion.length > 0 && Memory.newDBVersion != 0)
                        fragment.showUpdateDialog()
                }
            }
        }
    }
}
