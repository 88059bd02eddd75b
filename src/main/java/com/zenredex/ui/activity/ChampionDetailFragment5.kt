/*
 * Lists a champion's skins and lets the user switch between stored high- and low-quality images.
 * In high-quality mode it offers to save a tapped skin's image with DownloadManager.
 * onActivityCreated loads the quality flag from Config, and both buttons write it back, push it to
 * the adapter and recolor themselves. Confirming a save records the tapped position, then
 * checkPermission either downloads at once or asks for write-storage permission. In the second
 * case onRequestPermissionsResult resumes the download after permission is granted.
 * downloadImagePosition is the state that links the dialog to downloadFile across that
 * asynchronous step.
 */
package com.zenredex.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import com.zenredex.base.BaseFragment
import com.zenredex.model.local.Champion
import com.zenredex.model.local.Skin
import com.zenredex.ui.adapter.ChampionSkinAdapter
import com.zenredex.utility.Config
import com.loltw.R
import kotlinx.android.synthetic.main.champion_fragment_5.*

class ChampionDetailFragment5 : BaseFragment() {

    // True means high quality; besides choosing the images, it decides whether tapping a skin
    // offers the save dialog.
    private var skinQuality: Boolean = false

    private lateinit var champion: Champion
    private lateinit var dataList: List<Skin>
    private lateinit var championSkinAdapter: ChampionSkinAdapter

    // Sent with the permission request and matched again in onRequestPermissionsResult; its value
    // is 0.
    private var WRITE_EXTERNAL_STORAGE_REQUEST_CODE: Int = 0
    // Index into dataList of the skin to download, set when the save dialog is confirmed.
    private var downloadImagePosition = 0

    override fun getLayoutId(): Int = R.layout.champion_fragment_5

    // Both handlers use championSkinAdapter, which is assigned in onActivityCreated, so they rely
    // on that having run before a button is tapped.
    override fun initListeners() {

        //highQualityButton
        highQualityButton?.setOnClickListener {
            skinQuality = true

            // Storing the choice in Config means the next onActivityCreated starts in the same
            // mode.
            Config.setSkinQuality(context, skinQuality)
            championSkinAdapter.setQuality(skinQuality)
            championSkinAdapter.notifyDataSetChanged()

            highQualityButton!!.setTextColor(Color.WHITE)
            lowQualityButton!!.setTextColor(Color.GRAY)
        }

        //lowQualityButton
        lowQualityButton?.setOnClickListener {
            skinQuality = false

            Config.setSkinQuality(context, skinQuality)
            championSkinAdapter.setQuality(skinQuality)
            championSkinAdapter.notifyDataSetChanged()

            highQualityButton?.setTextColor(Color.GRAY)
            lowQualityButton?.setTextColor(Color.WHITE)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        skinQuality = Config.getSkinQuality(context)
        // Only the button for the inactive mode is grayed here; the active one keeps its color
        // from the layout until a button is tapped.
        if (skinQuality) {
            lowQualityButton?.setTextColor(Color.GRAY)
        } else {
            highQualityButton?.setTextColor(Color.GRAY)
        }

        //data
        champion = arguments?.getSerializable("champion") as Champion
        // The skin list comes straight from the champion, and downloadFile indexes it by the
        // tapped position.
        dataList = champion.skinList

        championSkinAdapter = ChampionSkinAdapter(activity, champion.name)
        championSkinAdapter.setDataList(dataList)
        championSkinAdapter.setQuality(skinQuality)
        skinListView?.adapter = championSkinAdapter
        skinListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // In low-quality mode a tap does nothing.
                if (skinQuality) {
                    AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.save_photo))
                        .setPositiveButton(getString(R.string.yes)) { dialog, which ->
                            downloadImagePosition = position
                            // The position is saved before checkPermission, because after a
                            // permission request the download runs later in
                            // onRequestPermissionsResult and reads it from the field.
                            checkPermission()
                        }
                        .setNegativeButton(getString(R.string.no)) { dialog, which ->

                        }
                        .show()
                }
            }
        }
    }

    private fun checkPermission() {
        // If permission is already granted, the download starts at once without a prompt.
        val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
        } else {
            downloadFile(context)
        }
    }

    private fun downloadFile(context: Context) {
        // Uses the passed context to get the system DownloadManager.
        val downloadService = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The skin's portraitUrlPath is the whole splash URL; its last segment names the saved file.
        val splashUri = Uri.parse(dataList[downloadImagePosition].portraitUrlPath)
        // The download may use mobile data or Wi-Fi.
        val request = DownloadManager.Request(splashUri)
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            .setAllowedOverRoaming(false)//это запрещает загрузку через роуминг.
            .setTitle("LOL_Strategy")
            .setDescription("Downloading image")

        // enqueue returns immediately, and DownloadManager performs the transfer.
        // Android 10 and later only accept a standard public folder here.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "LOL_Strategy/" + splashUri.lastPathSegment)

        // The download continues under the system service even if this fragment goes away.
        downloadService.enqueue(request)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A result for any other request code is ignored.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // the results are empty when the request was interrupted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // If permission is denied, nothing is downloaded and nothing is shown to the user.
                downloadFile(context)
            }
        }
    }

    companion object {

        /**
         * Creates the fragment, using the bundle as its arguments when given.
         */
        fun newInstance(bundle: Bundle?): BaseFragment {
            val fragment = ChampionDetailFragment5()

            if (bundle != null) {
                fragment.arguments = bundle
            }

            return fragment
        }

    }
}
