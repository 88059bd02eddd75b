/*
 * Maps the JSON reply for a summoner's data: a status code and a Content holding ranked entries,
 * champion mastery entries and a Games object that wraps the match list. Every nested class is
 * inner and Serializable, so each one keeps a reference to its enclosing SummonerDataResponse.
 * Counts and ids are Int, while gameId and timestamp are Long.
 */
package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SummonerDataResponse : Serializable{
    @SerializedName("status")
    var status: Int = 0

    @SerializedName("content")
    var content: Content = Content()

    inner class Content : Serializable{
        @SerializedName("rank")
        var rank = ArrayList<Rank>()

        @SerializedName("champion_mastery")
        var championMastery = ArrayList<ChampionMastery>()

        // An object rather than a list, so the matches are read one level further down, as
        // content.games.matches.
        @SerializedName("games")
        var games = Games()
    }

    /**
     * One entry of the rank array; win and lose are separate counts, and nothing here derives a
     * total or a ratio from them.
     */
    inner class Rank : Serializable{
        @SerializedName("leaguePoints")
        var leaguePoints: Int = 0

        @SerializedName("lose")
        var lose: Int = 0

        @SerializedName("win")
        var win : Int = 0

        @SerializedName("tier")
        var tier: String = ""

        @SerializedName("queueType")
        var queueType: String = ""

        @SerializedName("rank")
        var rank: String = ""
    }

    inner class ChampionMastery : Serializable{
        @SerializedName("championId")
        var championId: Int = 0

        @SerializedName("championLevel")
        var championLevel: Int = 0

        @SerializedName("championPoints")
        var championPoints : Int = 0
    }

    inner class Games : Serializable{
        @SerializedName("matches")
        var matches = ArrayList<Matches>()
    }

    /**
     * One entry of the match list; champion is a numeric id here, unlike the String ids used by
     * GuideResponse.Guide.
     */
    inner class Matches : Serializable{
        @SerializedName("champion")
        var champion: Int = 0

        @SerializedName("gameId")
        var gameId: Long = 0

        @SerializedName("queue")
        var queue: Int = 0

        @SerializedName("season")
        var season : Int = 0

        @SerializedName("timestamp")
        var timestamp: Long = 0

        @SerializedName("platformId")
        var platformId: String = ""

        @SerializedName("role")
        var role: String = ""

        @SerializedName("lane")
        var lane: String = ""
    }
}
