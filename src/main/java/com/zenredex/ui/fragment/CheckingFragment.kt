/*
 * Shows a locally stored history of looked-up summoners and lets the user search for a new one.
 * The history lives in Config as a JSON string: getHistory decodes it into the summoner field and
 * passes it to the adapter each time the fragment resumes. A search runs from the dialog through
 * checkSummonerName to getSummonerId. A successful response moves that summoner to the end of the
 * history, writes the JSON back and opens CheckingDetailActivity. Long-pressing a row removes it
 * after confirmation, rewrites the JSON and reloads.
 */
package com.zenredex.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenredex.base.BaseFragment
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.model.remote.SummonerResponse
import com.zenredex.model.remote.SummonerResponse.Summoner
import com.zenredex.ui.activity.CheckingDetailActivity
import com.zenredex.ui.adapter.CheckingHistoryAdapter
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class CheckingFragment : BaseFragment() {

    /**
     * Holds the last non-empty name confirmed in the search dialog.
     */
    private var summonerName = ""
    /**
     * Filled only by the spinner's selection callback and starts empty; it is the server code that
     * checkSummonerName and the request receive.
     */
    private var summonerRegion = ""
    /**
     * In-memory copy of the stored history. getHistory and onNext replace it with a new list
     * object, and row positions in the ListView are used to index it.
     */
    private var summoner = arrayListOf<Summoner>()
    /**
     * Created in onActivityCreated; getHistory, called from onResume, needs it to be set first.
     */
    private lateinit var checkingHistoryAdapter: CheckingHistoryAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Load ads for fragment
        Ads.initBanner(context, view!!.findViewById<RelativeLayout>(R.id.content))
        // Set listener
        view!!.findViewById<ListView>(R.id.listView).setOnItemClickListener { adapterView, view, i, l ->
            val intent = Intent(mParentActivity, CheckingDetailActivity::class.java)
            // The clicked position indexes summoner directly, so this relies on the list last
            // passed to the adapter being the same one held in summoner.
            intent.putExtra("summoner", summoner[i] as Serializable)
            intent.putExtra("summonerRegion", summoner[i].region)   // Add summoner region(from)
            startActivity(intent)
        }
        view!!.findViewById<ListView>(R.id.listView).setOnItemLongClickListener { adapterView, view, i, l ->
                showRemoveDialog(i)
                // Consumed, so the item click does not also open the detail.
                true
            }
        // The adapter starts without data; rows appear only when getHistory passes it the decoded
        // list in onResume.
        checkingHistoryAdapter = CheckingHistoryAdapter(context)    // Set adapter to list
        view!!.findViewById<ListView>(R.id.listView).adapter = checkingHistoryAdapter
    }

    override fun onResume() {
        super.onResume()
        // Get summoner checking history for list
        getHistory()
    }

    /**
     * Get history summoner from local
     */
    private fun getHistory() {
        summoner.clear()
        // The stored value is a JSON array string; an empty string means nothing has ever been
        // saved.
        val history = Config.getCheckingHistory(context)
        if (history.length > 0) {
            val listType = object : TypeToken<List<Summoner>>() {

            }.type
            // Gson needs the TypeToken to build Summoner objects rather than generic maps; the
            // result replaces the field instead of filling the cleared list.
            summoner = Gson().fromJson<Any>(history, listType) as ArrayList<Summoner>
            checkingHistoryAdapter.setSummonerList(summoner)
            // The null check keeps layouts without this view from failing here.
            if (view!!.findViewById<View>(R.id.noHistoryTextView) != null)
                view!!.findViewById<View>(R.id.noHistoryTextView).visibility = View.INVISIBLE
        } else {
            if (view!!.findViewById<View>(R.id.noHistoryTextView) != null)
                view!!.findViewById<View>(R.id.noHistoryTextView).visibility = View.VISIBLE
        }
    }

    /**
     * Show remove history dialog
     * @param pos   The item position
     */
    private fun showRemoveDialog(pos: Int) {
        // Non-cancelable, so the user must pick confirm or cancel.
        AlertDialog.Builder(context).setMessage(getString(R.string.checking_remove_desc))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.confirm)) { dialog, which ->
                summoner.removeAt(pos)
                // After removing the row, the whole remaining list is serialized and stored, and
                // getHistory then reloads it from storage so the field and the adapter match what
                // was saved.
                val gson = Gson()
                Config.setCheckingHistory(context, gson.toJson(summoner))
                getHistory()
            }
            .setNegativeButton(getString(R.string.cancel), null).show()
    }

    /**
     * Show summoner search dialog
     */
    private fun showSearchDialog() {
        // A title-less, non-cancelable dialog; it closes only through its own buttons or a
        // successful ok press.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.checking_list_search_dialog)
        val nameEditText = dialog.findViewById<EditText>(R.id.name)
        dialog.findViewById<Spinner>(R.id.region_spinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>, view: View,
                        pos: Int, id: Long
                    ) {
                        // Maps the spinner position to a value at the same index in
                        // check_dataValues, so that array must stay aligned with the spinner's
                        // entries.
                        summonerRegion = resources.getStringArray(R.array.check_dataValues)[pos]
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }
                }
        dialog.findViewById<Button>(R.id.ok_button).setOnClickListener {
            // With an empty name nothing happens and the dialog stays open; otherwise it is
            // dismissed whether or not the name passes the check.
            if (nameEditText.text.toString().isNotEmpty()) {
                summonerName = nameEditText.text.toString()
                // Check summoner name
                if (checkSummonerName(
                        summonerName,
                        summonerRegion
                    )
                )
                    getSummonerId(summonerName, summonerRegion)
                else
                    Toast.makeText(context, getString(R.string.status_error_msg2), Toast.LENGTH_SHORT)
                        .show()
                dialog.dismiss()
            }
        }
        dialog.findViewById<Button>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Check that every character of the name is allowed on the given server
     */
    private fun checkSummonerName(name: String, server: String): Boolean {
        // Each branch rejects the name at the first character missing from that server's allowed
        // set. Server codes not listed here skip all checks and return true.
        if (server == "na" || server == "oce") {
            for (i in name.indices) {
                if (!"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz ".contains(
                        name[i]
                    )
                ) {
                    return false
                }
            }
        }
        if (server == "euw" || server == "eune") {
            for (i in name.indices) {
                if (!"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyzàâÇçèÉéÊêëîïÔôœùûĄąĘęÓóĆćŁłŃńŚśŹźŻżÄäÉéÖöÜüßÁáÉéÍíÑñÓóÚúÜüΑαΒβΓγΔδΕεΖζΗηΘθΙιΚκΛλΜμΝνΞξΟοΠπΡρΣσςΤτΥυΦφΧχΨψΩωΆΈΉΊΌΎΏάέήόίύώΪΫϊϋΰΐĂăÂâÎîȘșŞşȚțŢţÀàÈèÉéÌìÍíÒòÓóÙùÚúÁáĄąÄäÉéĘęĚěÍíÓóÔôÚúŮůÝýČčďťĹĺŇňŔŕŘřŠšŽž".contains(
                        name[i]
                    )
                ) {
                    return false
                }
            }
        }
        if (server == "br") {
            for (i in name.indices) {
                if (!"0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyzÀÁÂÃÇÉÊÍÓÔÕÚàáâãçéêíóôõú".contains(
                        name[i]
                    )
                ) {
                    return false
                }
            }
        }
        if (server == "ru") {
            for (i in name.indices) {
                if (!" 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyzАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя".contains(
                        name[i]
                    )
                ) {
                    return false
                }
            }
        }
        if (server == "tr") {
            for (i in name.indices) {
                // This set also allows the dot and the underscore, which the other sets leave out.
                if (!". 0123456789ABCÇDEFGHIİJKLMNOÖPQRSŞTUÜVWXYZ_abcçdefghıijklmnoöpqrsştuüvwxyz".contains(
                        name[i]
                    )
                ) {
                    return false
                }
            }
        }
        if (server == "lan") {
            for (i in name.indices) {
                if (!"0123456789ABCDEFGHIJKLMNÑOPQRSTUVWXYZÁÉÍÓÚÜ abcdefghijklmnñopqrstuvwxyzáéíóúü".contains(
                        name[i]
                    )
                ) {
                    return false
                }
            }
        }
        return true
    }

    private fun getSummonerId(name: String, region: String) {
        // The name is sent with its spaces removed and in lower case (see removeWord), while the
        // region is passed as selected.
        addDisposable(apiService.getSummonerRequest(
            region,
            removeWord(name)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                DefaultRequestObserver<SummonerResponse>(context) {

                public override fun onStart() {
                    super.onStart()
                    // The progress dialog opens when the request starts and is closed in
                    // onComplete.
                    mParentActivity?.showProgressDialog()
                }

                override fun onNext(summonerResponse: SummonerResponse) {
                    // Only status 0 is handled here; any other status leaves the history unchanged
                    // and opens nothing.
                    when (summonerResponse.status) {
                        0 -> {
                            // Copies the history, drops any entry with the same id and appends the
                            // new one, so a repeated search moves that summoner to the end.
                            // Example: [A, B, C] with B found again becomes [A, C, B].
                            val newList = arrayListOf<Summoner>()
                            newList.addAll(summoner)
                            for (s in summoner)
                                if (s.id == summonerResponse.content.summoner.id)
                                    newList.remove(s)
                            newList.add(summonerResponse.content.summoner)
                            summoner.clear()
                            summoner = newList
                            val gson = Gson()
                            // Only storage is updated here; the list on screen refreshes through
                            // getHistory when the fragment resumes after the detail activity
                            // closes.
                            Config.setCheckingHistory(context, gson.toJson(summoner))
                            // Start detail activity
                            val intent = Intent(context, CheckingDetailActivity::class.java)
                            intent.putExtra("summoner", summonerResponse.content.summoner as Serializable)
                            // Uses the region the request was made with, whereas the list click
                            // uses the region stored on the summoner.
                            intent.putExtra("summonerRegion", region)
                            startActivity(intent)
                        }
                    }
                }

                public override fun onComplete() {
                    super.onComplete()
                    mParentActivity?.hideProgressDialog()
                }
            }))
    }

    private fun removeWord(summonerName: String): String {
        // Example: "Foo Bar" becomes "foobar".
        return summonerName.replace(" ".toRegex(), "").toLowerCase()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_checking
    }

    override fun initListeners() {
        // Guarded so a layout without the search button leaves no listener to set.
        if (view!!.findViewById<View>(R.id.searchButton) != null) {
            view!!.findViewById<View>(R.id.searchButton).setOnClickListener { showSearchDialog() }
        }
    }

    companion object {

        /**
         * Arguments are attached only when a bundle is given; with null the fragment has none.
         */
        fun newInstance(args: Bundle?): BaseFragment {
            val instance = CheckingFragment()
            if (args != null) {
                instance.arguments = args
            }
            return instance
        }
    }
}
