/*
 * Maps the JSON reply for a summoner lookup: a status code and a Content that wraps a single
 * Summoner object rather than a list, so callers read content.summoner directly. Numeric fields
 * start at zero and strings start empty.
 */
package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SummonerResponse : Serializable{
    @SerializedName("status")
    var status: Int = 0

    @SerializedName("content")
    var content: Content = Content()

    inner class Content : Serializable{
        @SerializedName("summoner")
        var summoner: Summoner = Summoner()
    }

    inner class Summoner : Serializable{
        @SerializedName("profileIconId")
        var profileIconId: Int = 0

        @SerializedName("revisionDate")
        var revisionDate: Long = 0

        @SerializedName("summonerLevel")
        var summonerLevel: Int = 0

        @SerializedName("id")
        var id: String = ""

        @SerializedName("accountId")
        var accountId: String = ""

        @SerializedName("puuid")
        var puuid : String = ""

        @SerializedName("name")
        var name: String = ""

        @SerializedName("region")
        var region: String = ""
    }
}
