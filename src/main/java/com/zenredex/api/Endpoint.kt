/*
 * Declares the HTTP API as a Retrofit interface: each method maps to a GET request on a fixed
 * server path, and each argument is sent as a URL query parameter under the key named in its
 * @Query annotation. APIService gets a proxy of this interface through BaseService and forwards
 * each of its methods here one to one, so any change to a signature here must also be made there.
 * Results come back as RxJava Observables of the response model types.
 */
package com.zenredex.api

import com.zenredex.model.remote.BanPickResponse
import com.zenredex.model.remote.BaseResponse
import com.zenredex.model.remote.ComradeResponse
import com.zenredex.model.remote.DataFileVersionResponse
import com.zenredex.model.remote.FreeChampionResponse
import com.zenredex.model.remote.GuideResponse
import com.zenredex.model.remote.MatchDataResponse
import com.zenredex.model.remote.NewsResponse
import com.zenredex.model.remote.SummonerDataResponse
import com.zenredex.model.remote.SummonerResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries.
 */
interface Endpoint {

    /**
     * The Kotlin parameter region is sent under the key server, while the other methods send their
     * region under the key region.
     */
    @GET("/lol/api_v2/register_push.php")
    fun pushTokenRequest(@Query("token") token: String,
                         @Query("language") language: String,
                         @Query("server") region: String,
                         @Query("adv_id") advId: String): Observable<BaseResponse>

    @GET("/lol/api_v2/get_free_champion.php")
    fun getFreeChampionRequest(@Query("region") region: String) : Observable<FreeChampionResponse>

    @GET("/lol/api_v2/get_data_file_version.php")
    fun getDataFileVersionRequest() : Observable<DataFileVersionResponse>

    /**
     * limit and offset are taken as strings, so callers convert page size and position themselves;
     * an empty string still sends the key with no value.
     */
    @GET("/lol/api_v2/comrade/get_comrade.php")
    fun getComradeRequest(@Query("region") region: String,
                          @Query("tier") tier: String,
                          @Query("limit") limit: String,
                          @Query("offset") offset: String,
                          @Query("action") action: String,
                          @Query("adv_id") advId: String): Observable<ComradeResponse>

    /**
     * Although this creates a record, it is a GET: every field, including free text such as
     * description, is URL-encoded into the query string.
     */
    @GET("/lol/api_v2/comrade/create_comrade.php")
    fun createComradeRequest(@Query("id") id: String,
                             @Query("name") name: String,
                             @Query("tier") tier: String,
                             @Query("description") description: String,
                             @Query("lane") lane: String,
                             @Query("champion") champion: String,
                             @Query("region") region: String,
                             @Query("adv_id") advId: String): Observable<ComradeResponse>

    @GET("/lol/api_v2/comrade/get_self_comrade.php")
    fun getSelfComradeRequest(@Query("adv_id") advId: String) : Observable<ComradeResponse>

    @GET("/lol/api_v2/riot/get_summoner_id.php")
    fun getSummonerRequest(@Query("region") region: String,
                           @Query("name") name: String): Observable<SummonerResponse>

    @GET("/lol/api_v2/riot/get_summoner_data.php")
    fun getSummonerDataRequest(@Query("region") region: String,
                               @Query("summoner_id") summonerId: String,
                               @Query("account_id") accountId: String): Observable<SummonerDataResponse>

    @GET("/lol/api_v2/riot/get_match_data.php")
    fun getMatchDataRequest(@Query("region") region: String,
                            @Query("game_id") gameId: String): Observable<MatchDataResponse>

    /**
     * Takes no arguments, so every call requests the same URL.
     */
    @GET("/lol/api_v2/banpick/get_banpick.php")
    fun getBanPickRequest(): Observable<BanPickResponse>

    @GET("/lol/api_v2/get_news.php")
    fun getNewsRequest(@Query("region") region: String): Observable<NewsResponse>

    @GET("/lol/api_v2/guide/get_guide.php")
    fun getGuideRequest(@Query("action") action: String,
                        @Query("limit") limit: String,
                        @Query("offset") offset: String,
                        @Query("version") version: String,
                        @Query("season") season: String,
                        @Query("champion_id") championId: String,
                        @Query("adv_id") advId: String): Observable<GuideResponse>

    /**
     * Fourteen fields go into the query string, and their order here must match the argument order
     * in APIService.createGuideRequest; because all of them are Strings, a swapped pair would
     * still compile.
     */
    @GET("/lol/api_v2/guide/create_guide.php")
    fun createGuideRequest(@Query("id") id: String,
                           @Query("champion_id") championId: String,
                           @Query("title") title: String,
                           @Query("author") author: String,
                           @Query("lane") lane: String,
                           @Query("spell") spell: String,
                           @Query("skill") skill: String,
                           @Query("runes") runes: String,
                           @Query("item_start") itemStart: String,
                           @Query("item_core") itemCore: String,
                           @Query("item_substitute") itemSubstitute: String,
                           @Query("item_final") itemFinal: String,
                           @Query("adv_id") advId: String,
                           @Query("season") season: String): Observable<GuideResponse>

    /**
     * Returns the plain BaseResponse rather than a guide model, as pushTokenRequest does.
     */
    @GET("/lol/api_v2/guide/vote_guide.php")
    fun voteGuideRequest(@Query("guide_id") guideId: String,
                           @Query("like") like: String,
                           @Query("adv_id") advId: String): Observable<BaseResponse>
}
