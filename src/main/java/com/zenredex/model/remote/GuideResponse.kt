/*
 * Holds the JSON reply for guides, read through Gson's SerializedName keys: a status code and a
 * Content that wraps a list of Guide. Guide keeps every value as a String, even ids and counts,
 * and its list properties split those comma-separated strings again on each read. All the classes
 * are Serializable, so a whole reply can pass through Java serialization.
 */
package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GuideResponse : Serializable{
    @SerializedName("status")
    var status: Int = 0

    @SerializedName("content")
    var content: Content = Content()

    inner class Content : Serializable{
        @SerializedName("guide")
        var guide = ArrayList<Guide>()
    }


    /**
     * Nested rather than inner, so a Guide holds no reference to a GuideResponse and has a
     * no-argument constructor, which lets these initial values stand for any key missing from the
     * JSON.
     */
    class Guide : Serializable{
        @SerializedName("id")
        var id: String = "0"

        @SerializedName("champion_id")
        var championId : String = "-1"

        @SerializedName("title")
        var title : String = ""

        @SerializedName("lane")
        var lane : String = ""

        @SerializedName("skill")
        var skill : String = ""

        @SerializedName("like")
        var like : String = "0"

        @SerializedName("bad")
        var bad : String = "0"

        @SerializedName("level")
        var level : String = "0"

        @SerializedName("author")
        var author : String = ""

        @SerializedName("time")
        var time : String = ""

        @SerializedName("season")
        var season : String = ""

        @SerializedName("spell")
        var spell : String = ""

        @SerializedName("runes")
        var runes : String = ""

        @SerializedName("item_start")
        var itemStart : String = ""

        @SerializedName("item_core")
        var itemCore : String = ""

        @SerializedName("item_substitute")
        var itemSubstitute : String = ""

        @SerializedName("item_final")
        var itemFinal : String = ""

        /**
         * Splits on every access: "4,14" gives ["4", "14"], while an empty spell gives a one-item
         * list holding an empty string, not an empty list; the getters below work the same way.
         */
        val spellList: List<String>
            get() = spell.split(",")

        // A list that can grow, because RunesView adds and removes picks in the list it is given.
        val runesList: List<String>
            get() = runes.split(",").toMutableList()

        val itemStartList: List<String>
            get() = itemStart.split(",")

        val itemCoreList: List<String>
            get() = itemCore.split(",")

        val itemSubstituteList: List<String>
            get() = itemSubstitute.split(",")

        val itemFinalList: List<String>
            get() = itemFinal.split(",")
    }

}
