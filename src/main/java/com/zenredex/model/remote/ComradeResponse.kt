/*
 * Gson model of the comrade reply: a status and a list of Comrade records.
 */
package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ComradeResponse : Serializable {
    @SerializedName("status")
    var status = 0

    @SerializedName("content")
    var content = Content()

    /**
     * Splits the champion field on commas, so "1,2" gives ["1","2"]. An empty field gives one
     * empty element, and a position outside the list throws.
     */
    fun getChampionList(position: Int): List<String> {
        return this.content.comrade[position].champion.split(",")
    }

    inner class Content : Serializable {

        @SerializedName("comrade")
        var comrade = ArrayList<Comrade>()
    }

    class Comrade : Serializable {
        var id = ""
        var region = ""
        var name = ""
        var tier = ""
        var description = ""
        var lane = "0,0"
        var champion = ""
        @SerializedName("adv_id")
        var advId = ""
    }
}
