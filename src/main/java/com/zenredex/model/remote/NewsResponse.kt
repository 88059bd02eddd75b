/*
 * Maps the JSON news reply: a status code and a Content holding a list of News, each with title,
 * description, image and link strings that start empty.
 */
package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NewsResponse : Serializable{
    @SerializedName("status")
    var status: Int = 0

    @SerializedName("content")
    var content: Content = Content()

    inner class Content : Serializable{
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
