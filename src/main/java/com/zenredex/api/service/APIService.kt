package com.zenredex.api.service

import com.zenredex.api.Endpoint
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

/**
 * Each method forwards its arguments unchanged to the Retrofit proxy held by BaseService. Every
 * parameter is a String, so the compiler cannot catch swapped arguments. Keep each call's argument
 * order identical to the Endpoint signature, or values are sent under the wrong query keys.
 */
class APIService : BaseService<Endpoint>() {

    /**
     * This is called from the BaseService constructor, before this class's own fields are
     * initialised. It returns a class literal and must stay free of instance state.
     */
    override fun getEndpointClass(): Class<Endpoint> {
        return Endpoint::class.java
    }

    /**
     * region is sent under the "server" key. Calling this sends nothing until the returned
     * Observable is subscribed.
     */
    fun pushTokenRequest(token: String, language: String, region: String, advId: String): Observable<BaseResponse> {
        return getService().pushTokenRequest(token, language, region, advId)
    }

    fun getFreeChampionRequest(region: String) : Observable<FreeChampionResponse> {
        return getService().getFreeChampionRequest(region)
    }

    /**
     * 데이터 파일버전 체크.
     */
    fun getDataFileVersionRequest() : Observable<DataFileVersionResponse> {
        return getService().getDataFileVersionRequest()
    }

    /**
     * 동료 목록 불러오기 API.
     *
     * @param region 서버 종류
     * @param tier 티어 레벨
     * @param limit 요청 할 리스트의 수
     * @param offset 요청할 리스트의 페이지
     * @param advId 광고 아이디
     */
    fun getComradeRequest(region: String,
                          tier: String,
                          limit: String,
                          offset: String,
                          action: String,
                          advId: String): Observable<ComradeResponse> {
        // The argument order matches Endpoint.getComradeRequest, with action between offset and
        // advId.
        return getService().getComradeRequest(region, tier, limit, offset, action, advId)
    }

    /**
     * 동료 추가하기 API.
     *
     * @param name 라이엇 아이디
     * @param tier 티어 레벨
     * @param description 가입 메세지
     * @param lane 선호 라인
     * @param champion 선호 챔피언
     * @param advId 광고 아이디
     */
    fun createComradeRequest(id: String,
                             name: String,
                             tier: String,
                             description: String,
                             lane: String,
                             champion: String,
                             region: String,
                             advId: String): Observable<ComradeResponse> {
        // region comes after champion and before advId, matching the Endpoint parameter order.
        return getService().createComradeRequest(id, name, tier, description, lane, champion, region, advId)
    }

    /**
     * 자신이 직접 등록한 자신의 정보만 얻어오기
     *
     * @param advId 광고 아이디
     */
    fun getSelfComradeRequest(advId: String) : Observable<ComradeResponse> {
        return getService().getSelfComradeRequest(advId)
    }

    /**
     * 라이엇 소환사 id 얻어오기 API.
     *
     * @param region 서버 종류
     * @param name 소환사명
     */
    fun getSummonerRequest(region: String,
                           name: String): Observable<SummonerResponse> {
        return getService().getSummonerRequest(region, name)
    }

    /**
     * 라이엇 소환사의 각종 정보들 얻어오기 API.
     *
     * @param region 서버 종류
     * @param summonerId 소환사 아이디
     * @param accountId 소환사 계정 아이디
     */
    fun getSummonerDataRequest(region: String,
                               summonerId: String,
                               accountId: String): Observable<SummonerDataResponse> {
        // summonerId and accountId are both Strings, so passing them swapped still compiles.
        return getService().getSummonerDataRequest(region, summonerId, accountId)
    }

    /**
     * 게임 매치 정보 얻어오기 API.
     *
     * @param region 서버 종류
     * @param gameId 게임 아이디
     */
    fun getMatchDataRequest(region: String,
                            gameId: String): Observable<MatchDataResponse> {
        return getService().getMatchDataRequest(region, gameId)
    }

    /**
     * 밴픽 가져오기 API.
     */
    fun getBanPickRequest(): Observable<BanPickResponse> {
        return getService().getBanPickRequest()
    }

    /**
     * 뉴스 가져오기 API.
     *
     * @param region 서버 종류
     */
    fun getNewsRequest(region: String) : Observable<NewsResponse> {
        return getService().getNewsRequest(region)
    }

    /**
     * 공략 목록 가져오기 API.
     *
     * @param limit 보여줄 리스트 수
     * @param offset 리스트 페이지
     * @param season 시즌
     * @param championId 챔피언 아이디
     * @param advId 광고 아이디
     */
    fun getGuideRequest(action: String,
                        limit: String,
                        offset: String,
                        version: String,
                        season: String,
                        championId: String,
                        advId: String): Observable<GuideResponse> {
        // The order is action, limit, offset, version, season, championId, advId, the same as in
        // Endpoint.
        return getService().getGuideRequest(action, limit, offset, version, season, championId, advId)
    }

    /**
     * 공략 작성하기 API.
     */
    fun createGuideRequest(id: String,
                           championId: String,
                           title: String,
                           author: String,
                           lane: String,
                           spell: String,
                           skill: String,
                           runes: String,
                           itemStart: String,
                           itemCore: String,
                           itemSubstitute: String,
                           itemFinal: String,
                           advId: String,
                           season: String): Observable<GuideResponse> {
        // Fourteen Strings are passed by position. advId comes before season here, the reverse of
        // the order in getGuideRequest.
        return getService().createGuideRequest(
                id,
                championId,
                title,
                author,
                lane,
                spell,
                skill,
                runes,
                itemStart,
                itemCore,
                itemSubstitute,
                itemFinal,
                advId,
                season)
    }

    /**
     * 좋아요 싫어요 API.
     *
     * @param guideId 가이드 아이디
     * @param like 좋아요
     * @param advId 광고 아이디
     */
    fun voteGuideRequest(guideId: String,
                         like: String,
                         advId: String): Observable<BaseResponse> {
        return getService().voteGuideRequest(guideId, like, advId)
    }
}
