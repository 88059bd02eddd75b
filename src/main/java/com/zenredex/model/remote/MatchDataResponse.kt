/*
 * A Gson data model for a JSON match response: a status code plus content.match, which holds the
 * match metadata, team summaries with bans, per-participant stats, participant identities and a
 * timeline of frames with events. Each nested object is an inner class of MatchDataResponse, so
 * every instance keeps a reference to the enclosing response that it belongs to. Every class
 * implements Serializable, and every field type is an Int, Long, Boolean, String, ArrayList or
 * another class in this tree. That lets one response object be written out whole with Java
 * serialization.
 */
package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The empty primary constructor and property initializers give a response built in Kotlin code a
 * full tree of empty objects and lists. It never starts out with null children.
 */
class MatchDataResponse() : Serializable {

    @SerializedName("status")
    var status : Int = 0

    /**
     * The only route to the match data is content.match. Content adds no fields of its own.
     */
    @SerializedName("content")
    var content : Content = Content()

    /**
     * Content is an inner class, so the Content() call above needs the enclosing
     * MatchDataResponse. The initializer supplies that through the implicit this.
     */
    inner class Content() : Serializable {

        @SerializedName("match")
        var match : Match = Match()

    }

    /**
     * gameCreation is a Long, so it can hold values past Int.MAX_VALUE (2,147,483,647).
     * gameDuration and the timeline timestamps are Ints.
     */
    inner class Match() : Serializable {

        @SerializedName("gameCreation")
        var gameCreation : Long = 0

        @SerializedName("gameDuration")
        var gameDuration : Int = 0

        /**
         * Gson's String adapter reads a JSON number into a String field as its text, so a numeric
         * gameId such as 123 is stored as "123".
         */
        @SerializedName("gameId")
        var gameId : String = ""

        @SerializedName("platformId")
        var platformId : String = ""

        @SerializedName("queueId")
        var queueId : String = ""

        @SerializedName("mapId")
        var mapId : String = ""

        @SerializedName("seasonId")
        var seasonId : String = ""

        @SerializedName("gameVersion")
        var gameVersion : String = ""

        @SerializedName("gameMode")
        var gameMode  : String = ""

        @SerializedName("gameType")
        var gameType : String = ""

        /**
         * The three lists below are filled in JSON order. Participants, ParticipantIdentities and
         * Events each carry a participantId field, so a caller can pair a participant's stats with
         * its identity and its timeline events.
         */
        @SerializedName("teams")
        var teams : ArrayList<Teams> = ArrayList()

        @SerializedName("participants")
        var participants : ArrayList<Participants> = ArrayList()

        @SerializedName("participantIdentities")
        var participantIdentities : ArrayList<ParticipantIdentities> = ArrayList()

        @SerializedName("timeline")
        var timeline : Timeline = Timeline()

    }

    /**
     * Holds one team's objective counts and first-objective flags, its win value and its bans.
     * teamId is the same field that Participants uses.
     */
    inner class Teams() : Serializable {

        @SerializedName("baronKills")
        var baronKills : Int = 0

        @SerializedName("dominionVictoryScore")
        var dominionVictoryScore : Int = 0

        @SerializedName("dragonKills")
        var dragonKills : Int = 0

        @SerializedName("firstBaron")
        var firstBaron : Boolean = false

        @SerializedName("firstBlood")
        var firstBlood : Boolean = false

        @SerializedName("firstDragon")
        var firstDragon : Boolean = false

        @SerializedName("firstInhibitor")
        var firstInhibitor : Boolean = false

        @SerializedName("firstRiftHerald")
        var firstRiftHerald : Boolean = false

        @SerializedName("firstTower")
        var firstTower : Boolean = false

        @SerializedName("inhibitorKills")
        var inhibitorKills : Int = 0

        @SerializedName("riftHeraldKills")
        var riftHeraldKills : Int = 0

        @SerializedName("teamId")
        var teamId : Int = 0

        @SerializedName("towerKills")
        var towerKills : Int = 0

        @SerializedName("vilemawKills")
        var vilemawKills : Int = 0

        /**
         * win is kept as a String, so any check on it compares text rather than a Boolean.
         */
        @SerializedName("win")
        var win : String = ""

        @SerializedName("bans")
        var bans : ArrayList<Bans> = ArrayList()

    }

    /**
     * Holds one ban entry: a numeric championId and the pickTurn it was made on.
     */
    inner class Bans() : Serializable {

        @SerializedName("championId")
        var championId : Int = 0

        @SerializedName("pickTurn")
        var pickTurn : Int = 0

    }

    /**
     * championId is a String here, while Bans.championId is an Int. Comparing the two needs a
     * conversion first.
     */
    inner class Participants() : Serializable {

        @SerializedName("participantId")
        var participantId : Int = 0

        @SerializedName("spell1Id")
        var spell1Id : Int = 0

        @SerializedName("spell2Id")
        var spell2Id : Int = 0

        @SerializedName("teamId")
        var teamId : Int =0

        @SerializedName("championId")
        var championId : String = ""

        @SerializedName("stats")
        var stats : Stats =  Stats()

    }

    inner class Stats() : Serializable {

        /**
         * Renaming any property in Stats also changes the JSON key it binds to. An annotation is
         * needed to keep the old key.
         */
        var assists : Int = 0

        var combatPlayerScore : Int = 0

        var deaths : Int = 0

        var doubleKills : Int = 0

        var firstBloodAssist : Boolean = false

        var firstBloodKill : Boolean = false

        var firstTowerAssist : Boolean = false

        var firstTowerKill : Boolean = false

        var goldEarned : Int = 0

        var goldSpent : Int = 0

        var inhibitorKills : Int = 0

        /**
         * item0 to item6 are seven separate slot fields rather than a list. Code that walks all
         * the items has to read each one by name.
         */
        var item0 : Int =0

        var item1 : Int =0

        var item2 : Int =0

        var item3 : Int =0

        var item4 : Int =0

        var item5 : Int =0

        var item6 : Int = 0

        var killingSprees : Int = 0

        var kills : Int = 0

        var largestCriticalStrike : Int = 0

        var largestKillingSpree : Int = 0

        var largestMultiKill : Int = 0

        var magicDamageDealt : Int = 0

        var magicDamageDealtToChampions : Int = 0

        var magicDamageTaken : Int = 0

        var minionsKilled : Int = 0

        var neutralMinionsKilled : Int = 0

        var neutralMinionsKilledEnemyJungle : Int = 0

        var neutralMinionsKilledTeamJungle : Int = 0

        var objectivePlayerScore : Int = 0

        var pentaKills : Int = 0

        /**
         * perk0 to perk5 and statPerk0 to statPerk2 are likewise fixed, numbered fields.
         */
        var perk0 : Int = 0

        var perk1 : Int = 0

        var perk2 : Int = 0

        var perk3 : Int = 0

        var perk4 : Int = 0

        var perk5 : Int = 0

        var physicalDamageDealt : Int = 0

        var physicalDamageDealtToChampions : Int = 0

        var physicalDamageTaken : Int = 0

        var quadraKills : Int = 0

        var sightWardsBoughtInGame : Int =0

        var statPerk0 : Int =0

        var statPerk1 : Int =0

        var statPerk2 : Int =0

        var totalDamageDealt : Int =0

        var totalDamageDealtToChampions : Int =0

        var totalDamageTaken : Int =0

        var totalHeal : Int =0

        var totalPlayerScore : Int =0

        var totalScoreRank : Int =0

        var totalTimeCrowdControlDealt : Int =0

        var totalUnitsHealed : Int =0

        var towerKills : Int = 0

        var tripleKills : Int =0

        var trueDamageDealt : Int =0

        var trueDamageDealtToChampions : Int =0

        var trueDamageTaken : Int =0

        var unrealKills : Int =0

        var visionWardsBoughtInGame : Int =0

        var wardsKilled : Int =0

        var wardsPlaced : Int =0

        /**
         * champLevel is a String, even though the other counters in Stats are Ints.
         */
        var champLevel : String = ""

    }

    /**
     * Links a participantId to its Player record, which holds string account and summoner
     * identifiers.
     */
    inner class ParticipantIdentities() : Serializable {

        @SerializedName("participantId")
        var participantId : Int = 0

        @SerializedName("player")
        var player : Player = Player()

    }

    inner class Player() : Serializable {

        @SerializedName("platformId")
        var platformId : String = ""

        @SerializedName("accountId")
        var accountId : String = ""

        @SerializedName("summonerName")
        var summonerName : String = ""

        @SerializedName("summonerId")
        var summonerId : String = ""

        @SerializedName("currentPlatformId")
        var currentPlatformId : String = ""

        @SerializedName("currentAccountId")
        var currentAccountId : String = ""

        @SerializedName("matchHistoryUri")
        var matchHistoryUri : String = ""

        @SerializedName("profileIcon")
        var profileIcon : String = ""

    }

    /**
     * frames keeps the JSON order. frameInterval is a String, so it has to be parsed before it can
     * be used as a number.
     */
    inner class Timeline() : Serializable {

        @SerializedName("frames")
        var frames : ArrayList<Frames> = ArrayList()

        @SerializedName("frameInterval")
        var frameInterval : String = ""

    }

    inner class Frames() : Serializable {

        @SerializedName("events")
        var events : ArrayList<Events> = ArrayList()

    }

    /**
     * Holds one timeline event. Fields that a given event type does not carry stay at their
     * initial values, such as 0 for itemId or skillSlot.
     */
    inner class Events() : Serializable {

        @SerializedName("itemId")
        var itemId : Int = 0

        @SerializedName("participantId")
        var participantId : Int = 0

        @SerializedName("skillSlot")
        var skillSlot : Int = 0

        @SerializedName("timestamp")
        var timestamp : Int = 0

        @SerializedName("type")
        var type : String = ""

        @SerializedName("levelUpType")
        var levelUpType : String = ""

    }

}
