package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FreeChampionResponse : Serializable {
    @SerializedName("status")
    var status: Int = 0

    @SerializedName("content")
    var content: Content = Content()

    /**
     * Inner class, so each Content holds a reference to the FreeChampionResponse that created it,
     * which is therefore Serializable too.
     */
    inner class Content : Serializable{
        @SerializedName("region")
        var region : String = ""

        @SerializedName("champion")
        var champion = ArrayList<String>()

        // Same fields as NewsResponse.News, but a separate type.
        @SerializedName("news")
        var news = ArrayList<News>()
    }

    inner class News : Serializable{
        @SerializedName("title")
        var title: String = ""

        @SerializedName("desc")
        var desc : String = ""

        @SerializedName("image")
        var image : String = ""

        @SerializedName("link")
        var link : String = ""
    }
}
