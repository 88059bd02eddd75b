/*
 * Builds the settings page from two pairs of resource arrays: a display array and its value array
 * are indexed together, so entry i of one must match entry i of the other. Each button shows the
 * label for the stored value and opens a list dialog. A new language is saved and the main screen
 * is rebuilt on this page, while a new region is saved and shown in place. The sound switch saves
 * each change as it happens.
 */
package com.zenredex.ui.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CompoundButton
import com.zenredex.base.BaseFragment
import com.zenredex.ui.activity.MainActivity
import com.zenredex.utility.Config
import com.loltw.R

/**
 * Lets the user change the language (applied at once), the region and the sound.
 */
class SettingsFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_settings

    override fun initViews() {
        val languageButton = requireView().findViewById<Button>(R.id.languageButton)
        val regionButton = requireView().findViewById<Button>(R.id.regionButton)
        val soundSwitch = requireView().findViewById<CompoundButton>(R.id.soundSwitch)
        val languages = resources.getStringArray(R.array.language)
        val languageValues = resources.getStringArray(R.array.languageValues)
        val regions = resources.getStringArray(R.array.region)
        val regionValues = resources.getStringArray(R.array.regionValues)

        // indexOf gives -1 when the stored value is missing from the array, and getOrElse then
        // shows the title text: a stored "c" with values ["a","b"] gives -1, so the button reads
        // start_language.
        languageButton.text = languages.getOrElse(languageValues.indexOf(Config.getLanguage(context))) { getString(R.string.start_language) }
        regionButton.text = regions.getOrElse(regionValues.indexOf(Config.getRegion(context))) { getString(R.string.start_region) }
        // Set before the listener is attached below, so setting the initial state does not save it
        // back.
        soundSwitch.isChecked = Config.getSound(context)

        languageButton.setOnClickListener {
            AlertDialog.Builder(context).setTitle(R.string.start_language).setItems(languages) { _, which ->
                // The main screen starts afresh on Settings; the database of the new language is
                // opened on next use.
                Config.setLanguage(requireContext(), languageValues[which])
                // A new activity is needed because the language is applied in attachBaseContext,
                // which runs only when an activity is created; finishing the host drops the screen
                // still built in the old language.
                startActivity(Intent(context, MainActivity::class.java).putExtra("redirect", MainActivity.Companion.PAGE.FRAGMENT_SETTINGS))
                mParentActivity?.finish()
            }.show()
        }
        regionButton.setOnClickListener {
            AlertDialog.Builder(context).setTitle(R.string.start_region).setItems(regions) { _, which ->
                Config.setRegion(context, regionValues[which])
                // Region needs no restart; only the label is changed in place.
                regionButton.text = regions[which]
            }.show()
        }
        soundSwitch.setOnCheckedChangeListener { _, isChecked -> Config.setSound(context, isChecked) }
    }

    companion object {
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = SettingsFragment()
            // A null bundle leaves the arguments unset instead of empty.
            if (bundle != null) fragment.arguments = bundle
            return fragment
        }
    }
}
