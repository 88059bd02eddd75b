/*
 * Lets the user fill in and submit a buddy profile: name, description, tier, two lanes and a
 * champion list. All state lives in the single `comrade` object. onCreate loads the user's
 * existing record into it, and the lane pickers, tier dialog and champion screen result then edit
 * it while also refreshing their own icons. On submit, checkData copies the text fields into
 * `comrade` and validates it, and requestCreateComrade sends every field to the server. Lanes and
 * champions are both kept as comma-separated strings, and network calls run on the IO scheduler
 * and deliver on the main thread.
 */
package com.zenredex.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.jakewharton.rxbinding2.view.RxView
import com.zenredex.base.BaseActivity
import com.zenredex.connection.DefaultRequestObserver
import com.zenredex.model.remote.ComradeResponse
import com.zenredex.ui.adapter.BuddyChampionAdapter
import com.zenredex.ui.dialog.LanePickerDialog
import com.zenredex.utility.Ads
import com.zenredex.utility.Config
import com.loltw.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_buddy_create.*

class BuddyCreateActivity : BaseActivity(){

    // Request code for the champion screen; onActivityResult matches on this value.
    val RESULT_CHAMPION = 0


    // Created in onCreate; onActivityResult and updateData use it, so calling them before onCreate
    // throws UninitializedPropertyAccessException.
    private lateinit var buddyChampionAdapter:BuddyChampionAdapter

    // The whole object is replaced when the server record arrives, so any edits made before that
    // response are discarded.
    private var comrade = ComradeResponse.Comrade()

    override val layoutId: Int
        get() = R.layout.activity_buddy_create

    override fun initData() {

        // Picks the first lane. An unknown lane string leaves the icon unchanged but is still
        // stored by updateLane.
        layout_lane_1.setOnClickListener {
            val lanePickerDialog = LanePickerDialog()
            lanePickerDialog.setOnLaneClickListener (object: LanePickerDialog.OnLaneClickListener{
                override fun onLaneClick(lane: String) {
                    when(lane){
                        "TOP" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_top)
                        "JG" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_jg)
                        "MID" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_mid)
                        "AD" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_ad)
                        "SUP" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_sup)
                    }

                    // Slot 1 maps to index 0 of the comma-separated lane string.
                    updateLane(1,lane)
                }
            })
            lanePickerDialog.show(supportFragmentManager.beginTransaction(), "lanePickerDialog")

        }

        // Same flow as the first lane, but for slot 2, which is index 1.
        layout_lane_2.setOnClickListener {
            val lanePickerDialog = LanePickerDialog()
            lanePickerDialog.setOnLaneClickListener (object: LanePickerDialog.OnLaneClickListener{
                override fun onLaneClick(lane: String) {
                    when(lane){
                        "TOP" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_top)
                        "JG" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_jg)
                        "MID" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_mid)
                        "AD" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_ad)
                        "SUP" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_sup)
                    }

                    updateLane(2,lane)
                }
            })
            lanePickerDialog.show(supportFragmentManager.beginTransaction(), "lanePickerDialog")
        }

        layout_tier.setOnClickListener {
            showTierDialog()
        }

        // The "buddy" extra flags the champion screen; its reply comes back through
        // onActivityResult under RESULT_CHAMPION.
        layout_champion.setOnClickListener {
            val intent = Intent(this, ChampionListActivity::class.java)
            intent.putExtra("buddy", true)
            startActivityForResult(intent, RESULT_CHAMPION)
        }

        // throttleFirst lets only the first click through in each 500 ms window, so a double tap
        // sends one request. When validation fails, nothing happens and no message is shown.
        val submitDisposable = RxView.clicks(submitButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    if(checkData())
                        requestCreateComrade()
                }
        addDisposable(submitDisposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A cancelled pick leaves the champions unchanged. The `!!` throws if RESULT_OK comes back
        // without an Intent.
        if(requestCode == RESULT_CHAMPION && resultCode == Activity.RESULT_OK){
            comrade.champion = data!!.getStringExtra("champion")
            // For example, "A,B,C" gives the adapter three entries.
            buddyChampionAdapter.setDataList(comrade.champion.split(","))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Ads.initBanner(this, content)

        buddyChampionAdapter = BuddyChampionAdapter(this)
        // Shows the champions of the default `comrade` until the server record replaces it.
        buddyChampionAdapter.setDataList(comrade.champion.split(","))
        championGridView?.adapter = buddyChampionAdapter

        // Fetches the record for this device's advertising id.
        requestComradeRecord()
    }

    private fun requestComradeRecord(){
        // The `?.` chain means that if the service returns null, nothing subscribes and no
        // progress dialog appears.
        apiService.getSelfComradeRequest(Config.getAdvertisingId(this))?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.let{
            compositeDisposable.add(it.subscribeWith(object: DefaultRequestObserver<ComradeResponse>(this){
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onNext(comradeResponse: ComradeResponse) {
                    if(comradeResponse.status == 0){
                        // Status 0 with an empty comrade list would throw
                        // IndexOutOfBoundsException here.
                        comrade = comradeResponse.content.comrade[0]
                        updateData()
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    hideProgressDialog()
                }
            }))
        }
    }

    private fun requestCreateComrade(){
        // Sends the model as checkData left it, so `id` is "0" when no record was loaded.
        apiService.createComradeRequest(comrade.id,comrade.name,comrade.tier,comrade.description,comrade.lane,comrade.champion,comrade.region,comrade.advId)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.let {
            compositeDisposable.add(it.subscribeWith(object: DefaultRequestObserver<ComradeResponse>(this){
                override fun onNext(comradeResponse: ComradeResponse) {
                    // Any status other than 0 leaves the screen open with no feedback from this
                    // observer.
                    if(comradeResponse.status == 0){
                        Toast.makeText(this@BuddyCreateActivity,getString(R.string.success),Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }

                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onComplete() {
                    super.onComplete()
                    hideProgressDialog()
                }
            }))
        }
    }



    // Overwrites one slot and rejoins the list. For example, "TOP,MID" with updateLane(2, "SUP")
    // gives "TOP,SUP". If the stored string has no comma, "".split gives [""], so slot 2 throws
    // IndexOutOfBoundsException.
    private fun updateLane(number:Int,newLane:String){
        val currentList = comrade.lane.split(",".toRegex()).toMutableList()
        if(number == 1) currentList[0] = newLane
        if(number == 2) currentList[1] = newLane
        comrade.lane = currentList.joinToString(",")


    }

    // Copies the model into the views. An unknown tier leaves the emblem as it was.
    private fun updateData(){
        tv_name?.setText(comrade.name)

        tv_comment?.setText(comrade.description)

        when(comrade.tier){
            "challenger" -> tierImageView?.setImageResource(R.drawable.rank_challenger_emblem)
            "grandmaster" -> tierImageView?.setImageResource(R.drawable.rank_grandmaster_emblem)
            "master" -> tierImageView?.setImageResource(R.drawable.rank_master_emblem)
            "diamond" -> tierImageView?.setImageResource(R.drawable.rank_diamond_emblem)
            "platinum" -> tierImageView?.setImageResource(R.drawable.rank_platinum_emblem)
            "gold" -> tierImageView?.setImageResource(R.drawable.rank_gold_emblem)
            "silver" -> tierImageView?.setImageResource(R.drawable.rank_silver_emblem)
            "bronze" -> tierImageView?.setImageResource(R.drawable.rank_bronze_emblem)
            "iron" -> tierImageView?.setImageResource(R.drawable.rank_iron_emblem)
            "unranked" -> tierImageView?.setImageResource(R.drawable.rank_unknown_emblem)
        }

        //lane
        val lanes = comrade.lane.split(",")

        // Lane icons are set only when there are at least two entries. An unrecognised lane clears
        // its icon through resource 0.
        if(lanes.size > 1){

            when(lanes[0]){
                "TOP" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_top)
                "JG" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_jg)
                "MID" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_mid)
                "AD" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_ad)
                "SUP" -> iv_lane_1?.setImageResource(R.drawable.icon_lane_sup)
                else -> iv_lane_1?.setImageResource(0)
            }

            when(lanes[1]){
                "TOP" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_top)
                "JG" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_jg)
                "MID" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_mid)
                "AD" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_ad)
                "SUP" -> iv_lane_2?.setImageResource(R.drawable.icon_lane_sup)
                else -> iv_lane_2?.setImageResource(0)
            }
        }

        //champion
        buddyChampionAdapter.setDataList(comrade.champion.split(","))
    }
    // Writes the text fields, region and advertising id into `comrade` before validating, so the
    // model changes even when this returns false.
    private fun checkData(): Boolean{
        comrade.name = tv_name.text.toString().trim()
        comrade.description = tv_comment.text.toString().trim()
        comrade.region = Config.getRegion(this)
        comrade.advId = Config.getAdvertisingId(this)

        // An empty id is sent as "0".
        if(comrade.id.isEmpty())
            comrade.id = "0"

        // Passes only with a non-empty name and description, exactly three champions and a
        // non-empty lane string. For example, "A,B" has two champions and is rejected.
        if(comrade.name.isEmpty() ||
                comrade.champion.split(",").size != 3 ||
                comrade.description.isEmpty() ||
                comrade.lane.isEmpty())
            return false

        val lanes = comrade.lane.split(",")
        // Two identical lanes are rejected; for example, "TOP,TOP" fails while "TOP,MID" passes.
        if(lanes.size > 1){
            if(lanes[0] == lanes[1])
                return false
        }

        return true
    }

    private fun showTierDialog() {

        // The label array and the value array are read at the same index `i`, so they must stay
        // the same length and in the same order.
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.buddy_t2))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setItems(resources.getStringArray(R.array.buddy_comment_tier)) { di, i ->
                    val tier = resources.getStringArray(R.array.buddy_comment_tierValues)[i]
                    // The value string is stored, not the label, and it is what updateData and the
                    // server see.
                    comrade.tier = tier

                    when(tier){
                        "challenger" -> tierImageView?.setImageResource(R.drawable.rank_challenger_emblem)
                        "grandmaster" -> tierImageView?.setImageResource(R.drawable.rank_grandmaster_emblem)
                        "master" -> tierImageView?.setImageResource(R.drawable.rank_master_emblem)
                        "diamond" -> tierImageView?.setImageResource(R.drawable.rank_diamond_emblem)
                        "platinum" -> tierImageView?.setImageResource(R.drawable.rank_platinum_emblem)
                        "gold" -> tierImageView?.setImageResource(R.drawable.rank_gold_emblem)
                        "silver" -> tierImageView?.setImageResource(R.drawable.rank_silver_emblem)
                        "bronze" -> tierImageView?.setImageResource(R.drawable.rank_bronze_emblem)
                        "iron" -> tierImageView?.setImageResource(R.drawable.rank_iron_emblem)
                        "unranked" -> tierImageView?.setImageResource(R.drawable.rank_unknown_emblem)
                    }

                    // The dialog is dismissed after each selection; Cancel only closes it.
                    di.dismiss()
                }
                .setNegativeButton(getString(R.string.cancel),null)
                .show()


    }

}
