/*
 * Gson model of an error reply: a numeric status and a message in Chinese and English.
 * DefaultRequestObserver shows the English text.
 */
package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName

class ErrorResponse {
    @SerializedName("status")
    var status = 0

    @SerializedName("message")
    var message = Message()

    inner class Message {
        @SerializedName("zh")
        var zh = ""
        @SerializedName("en")
        var en = ""
    }


}
