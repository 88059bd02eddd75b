/*
 * Runs first-time setup: the user accepts a privacy dialog, picks a language and a region, and
 * then the app either checks the remote data-file version or goes straight to MainActivity. Stored
 * choices are read from Config in onCreate and new picks are written back through Config. The
 * version response is kept in Memory fields that the update dialog and downloadDatabase read
 * later. Confirming needs both pickers used in this session, and every exit path ends in
 * redirectToMainActivity, which finishes this screen.
 */
package com.zenredex.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.zenredex.Memory
import com.zenredex.base.BaseActivity
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.database.DatabaseDownloadTask
import com.zenredex.database.DatabaseOpenTask
import com.zenredex.model.remote.DataFileVersionResponse
import com.zenredex.ui.dialog.GeneralMessageDialog
import com.zenredex.ui.dialog.PrivacyDialog
import com.zenredex.utility.Config
import com.loltw.R

import io.fabric.sdk.android.Fabric
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.apache.commons.lang3.LocaleUtils

class SetupActivity : BaseActivity() {
    /**
     * Stored language and region, read once in onCreate and used only by the privacy handler to
     * decide whether the pickers can be skipped.
     */
    private var language: String? = null
    private var region: String? = null
    /**
     * True only after the matching picker dialog has stored a value in this session; values
     * already stored in Config do not count for the confirm button.
     */
    private var setLanguage: Boolean = false
    private var setRegion: Boolean = false
    /**
     * Stored privacy acceptance; false hides the pickers and shows the privacy dialog first.
     */
    private var setPrivacy: Boolean = false

    override val layoutId: Int
        get() = R.layout.activity_setup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Crashlytics
        Fabric.with(this, Crashlytics())

        this@SetupActivity.language = Config.getLanguage(this@SetupActivity)
        this@SetupActivity.region = Config.getRegion(this@SetupActivity)
        this@SetupActivity.setPrivacy = Config.getPrivacyPolicy(this@SetupActivity)

        findViewById<Button>(R.id.languageButton)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@SetupActivity.showSetLanguageDialog()
            }
        })
        findViewById<Button>(R.id.regionButton)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@SetupActivity.showSetRegionDialog()
            }
        })
        findViewById<Button>(R.id.confirmButton)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each missing choice shows its own toast, so with neither picked both toasts
                // appear before the return below.
                if (!this@SetupActivity.setLanguage) {
                    Toast.makeText(this@SetupActivity, this@SetupActivity.getString(R.string.start_language), Toast.LENGTH_SHORT).show()
                }
                if (!this@SetupActivity.setRegion) {
                    Toast.makeText(this@SetupActivity, this@SetupActivity.getString(R.string.start_region), Toast.LENGTH_SHORT).show()
                }
                // Setup goes on only once both have been picked.
                if (!this@SetupActivity.setLanguage || !this@SetupActivity.setRegion) return
                // Offline, the version check is skipped: the database state is reset through
                // Config and the user goes straight to the main screen.
                if (Config.isOnline(this@SetupActivity)) {
                    this@SetupActivity.getDatabaseVersion()
                } else {
                    Config.resetDatabase(this@SetupActivity)
                    this@SetupActivity.redirectToMainActivity()
                }
            }
        })

        // Until privacy is accepted the three buttons are hidden, so nothing can be picked or
        // confirmed while the privacy dialog is open.
        if (!this.setPrivacy) {
            findViewById<Button>(R.id.languageButton)?.visibility = View.GONE
            findViewById<Button>(R.id.regionButton)?.visibility = View.GONE
            findViewById<Button>(R.id.confirmButton)?.visibility = View.GONE

            this@SetupActivity.showPrivacyDialog()
        }
    }

    override fun initData() {
    }

    private fun showPrivacyDialog() {
        var dialog = PrivacyDialog()
        dialog.setOnClickListener(object : PrivacyDialog.OnClickListener {
            override fun onClick() {
                Config.setPrivacyPolicy(this@SetupActivity, true)
                // Unless either stored value equals the empty string, accepting privacy skips the
                // pickers and leaves at once; otherwise the hidden buttons come back so the
                // choices can be made.
                if (this@SetupActivity.region != "" && this@SetupActivity.language != "") {
                    Config.setLanguage(this@SetupActivity, Config.getLanguage(this@SetupActivity))
                    this@SetupActivity.redirectToMainActivity()
                } else {
                    findViewById<Button>(R.id.languageButton)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.regionButton)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.confirmButton)?.visibility = View.VISIBLE
                }
            }
        })
        dialog.show(supportFragmentManager.beginTransaction(), "privacyDialog")
    }

    private fun showSetLanguageDialog() {
        // setCancelable(false) keeps the list open until an item is chosen, so setLanguage can
        // only turn true here.
        var builder = AlertDialog.Builder(this@SetupActivity).setCancelable(false).setTitle(getString(R.string.start_language))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setItems(this@SetupActivity.resources.getStringArray(R.array.language), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // which indexes both the label array shown in the list and the value array
                        // stored here, so both arrays must keep the same order and length.
                        Config.setLanguage(this@SetupActivity, this@SetupActivity.resources.getStringArray(R.array.languageValues)[which])
                        dialog.dismiss()
                        /* Update UI Language */
                        val configuration = Configuration()
                        // LocaleUtils parses the stored code, for example en_US into language en
                        // and country US, and a Configuration carrying only that locale is passed
                        // straight to onConfigurationChanged.
                        configuration.locale = LocaleUtils.toLocale(Config.getLanguage(this@SetupActivity))
                        this@SetupActivity.onConfigurationChanged(configuration)
                        /* Change button text */
                        findViewById<Button>(R.id.languageButton)?.setText(this@SetupActivity.resources.getStringArray(R.array.language)[which])

                        this@SetupActivity.setLanguage = true
                    }
                })
        builder.show()
    }

    private fun showSetRegionDialog() {
        var builder = AlertDialog.Builder(this@SetupActivity).setCancelable(false).setTitle(getString(R.string.start_region))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setItems(this@SetupActivity.resources.getStringArray(R.array.region), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Same pairing as the language picker: the position in the region labels
                        // selects the stored entry of regionValues.
                        Config.setRegion(this@SetupActivity, this@SetupActivity.resources.getStringArray(R.array.regionValues)[which])
                        dialog.dismiss()
                        /* Change button text */
                        findViewById<Button>(R.id.regionButton)!!.text = this@SetupActivity.resources.getStringArray(R.array.region)[which]

                        this@SetupActivity.setRegion = true
                    }
                })
        builder.show()
    }

    private fun getDatabaseVersion() {
        // The request runs on the IO scheduler and its callbacks on the main thread, so the
        // progress dialog and UI work stay on the UI thread.
        var observable = apiService.getDataFileVersionRequest().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DefaultRequestObserver<DataFileVersionResponse>(this) {
                    override fun onStart() {
                        super.onStart()
                        this@SetupActivity.showProgressDialog()
                    }

                    override fun onNext(dataFileVersionResponse: DataFileVersionResponse) {
                        // Only status 0 is acted on; with any other status onNext does nothing and
                        // setup stays open.
                        if (dataFileVersionResponse.status == 0) {
                            // Only exactly zh selects the ZH patch name and notes; every other
                            // stored language gets the EN ones.
                            if ("zh" == Config.getLanguage(context)) {
                                Memory.patchName = dataFileVersionResponse.content.versionPatchNameZH
                                Memory.dataUpdated = dataFileVersionResponse.content.versionUpdateZH
                            } else {
                                Memory.patchName = dataFileVersionResponse.content.versionPatchNameEN
                                Memory.dataUpdated = dataFileVersionResponse.content.versionUpdateEN
                            }
                            /* Riot_api_version */
                            Memory.riotApiVersion = dataFileVersionResponse.content.riotApiVersion
                            /* get final version */
                            Memory.newDBVersion = dataFileVersionResponse.getDatabaseVersion(context)

                            // A server version strictly above the stored one offers the update,
                            // for example 5 against 4; an equal or lower one, such as 4 against 4,
                            // goes straight to the main screen.
                            if (Memory.newDBVersion > Config.getDBVersion(this@SetupActivity)) {
                                Memory.updateDatabase = true
                                this@SetupActivity.showUpdateDataPatchDialog()
                            } else {
                                this@SetupActivity.redirectToMainActivity()
                            }
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        this@SetupActivity.hideProgressDialog()
                    }
                })
        addDisposable(observable)
    }

    private fun showUpdateDataPatchDialog() {
        // The description shows the patch name, a blank line, then the update notes saved by
        // getDatabaseVersion; skip resets the database and leaves, while update starts the
        // download.
        GeneralMessageDialog().builder().titleId(R.string.update_title).desc(Memory.patchName + "\n\n" + Memory.dataUpdated)
                .leftBtnTextId(R.string.update_button_skip).leftBtnListener(SetupUpdateSkipListener(this@SetupActivity))
                .rightBtnTextId(R.string.update_button_update).rightBtnListener(object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        this@SetupActivity.downloadDatabase()
                        dialogInterface.dismiss()
                    }
                })
                .build().show(supportFragmentManager, "")
    }

    /* Download the database, then store the new versions */
    fun downloadDatabase() {
        // The callback reads the Memory values filled by getDatabaseVersion, so this must run
        // after a successful version response; SetupUpdateConfirmListener also calls it.
        DatabaseOpenTask(this@SetupActivity, object : DatabaseDownloadTask.Callback {
            override fun onFinished() {
                /* Set updated data patch version */
                Config.setDBVersionPatch(this@SetupActivity, Memory.patchName)
                /* Set updated data version */
                Config.setDBVersion(this@SetupActivity, Memory.newDBVersion)
                /* Set updated api version */
                Config.setApiVersion(this@SetupActivity, Memory.riotApiVersion)
                /*  Update disable */
                Memory.updateDatabase = false
                // Versions are written only after the download finishes, so a download that never
                // calls onFinished leaves the old stored versions in place.
                this@SetupActivity.redirectToMainActivity()
            }
        }).execute()
    }

    fun redirectToMainActivity() {
        // finish removes this screen from the back stack, so Back from the main screen does not
        // return to setup.
        var intent = Intent(this@SetupActivity, MainActivity::class.java)
        startActivity(
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        finish()
    }
}
