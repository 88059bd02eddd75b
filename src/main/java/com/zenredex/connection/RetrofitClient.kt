package com.zenredex.connection

import com.zenredex.utility.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app's server, at Config.SERVER_URL, with RxJava2 calls and Gson
 * replies.
 */
object RetrofitClient {
    val defaultInstance: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(Config.SERVER_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }
}
