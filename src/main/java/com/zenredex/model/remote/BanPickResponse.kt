/*
 * Gson model of the ban/pick statistics reply: a status code and a list of BanPick entries. Each
 * entry holds float ban, play and win values, an id, and a lane read from the JSON key "position".
 */
package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BanPickResponse : Serializable {
    @SerializedName("status")
    var status = 0

    @SerializedName("content")
    var content = Content()

    inner class Content : Serializable {

        @SerializedName("banpick")
        var banpick = ArrayList<BanPick>()
    }

    inner class BanPick : Serializable {
        @SerializedName("ban")
        var ban = 0f
        @SerializedName("play")
        var play = 0f
        @SerializedName("win")
        var win = 0f
        @SerializedName("id")
        var id = ""
        @SerializedName("position")
        var lane = ""
    }
}
