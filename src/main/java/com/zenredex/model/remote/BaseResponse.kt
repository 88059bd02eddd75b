/*
 * Gson model for replies where only the numeric status code is read.
 */
package com.zenredex.model.remote

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BaseResponse : Serializable {

    @SerializedName("status")
    var status = 0
}
