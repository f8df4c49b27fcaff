/*
 * Declares the app's HTTP endpoints as a Retrofit interface of suspend functions, one per route,
 * whose paths are resolved against the Retrofit base URL. Each call converts its `@Body` argument
 * to the request body and decodes the reply into the declared model type. Some calls chain:
 * `stockAnalyze` yields a `jobId` that `jobStatus` takes as its path value, and the donation pair
 * works the same way by trade number.
 */
package com.selrarel.app.data.api

import com.selrarel.app.data.model.AnalyzeJobResponse
import com.selrarel.app.data.model.AssessmentQuestions
import com.selrarel.app.data.model.AssessmentResult
import com.selrarel.app.data.model.AssessmentSubmitRequest
import com.selrarel.app.data.model.CompareResponse
import com.selrarel.app.data.model.DonateCreateRequest
import com.selrarel.app.data.model.DonateCreateResponse
import com.selrarel.app.data.model.DonateStatusResponse
import com.selrarel.app.data.model.DownloadMeta
import com.selrarel.app.data.model.FeedTodayResponse
import com.selrarel.app.data.model.HistoryResponse
import com.selrarel.app.data.model.JobStatusResponse
import com.selrarel.app.data.model.KlineResponse
import com.selrarel.app.data.model.LeadsHotResponse
import com.selrarel.app.data.model.MacroSignalsResponse
import com.selrarel.app.data.model.PortfolioDeleteResponse
import com.selrarel.app.data.model.PortfolioHistoryResponse
import com.selrarel.app.data.model.PortfolioResponse
import com.selrarel.app.data.model.PortfolioUpsertRequest
import com.selrarel.app.data.model.PortfolioUpsertResponse
import com.selrarel.app.data.model.Quota
import com.selrarel.app.data.model.Quote
import com.selrarel.app.data.model.QuotesResponse
import com.selrarel.app.data.model.SandboxScenarioList
import com.selrarel.app.data.model.SandboxScenarioResult
import com.selrarel.app.data.model.SandboxSim
import com.selrarel.app.data.model.SandboxSimulateRequest
import com.selrarel.app.data.model.StockPulseResponse
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.TeamPersonas
import com.selrarel.app.data.model.TickerSearchResponse
import com.selrarel.app.data.model.TimemachineScenarioList
import com.selrarel.app.data.model.UpcomingResponse
import com.selrarel.app.data.model.WatchlistResponse

import kotlinx.serialization.json.JsonObject

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method suspends, so callers need a coroutine, and a failed or non-2xx reply surfaces as an
 * exception rather than a null result.
 */
interface SelrarelApi {
    /**
     * Login and register send the same credentials type and decode the same response type, so one
     * screen can handle both replies alike.
     */
    @POST("api/v1/auth/login") suspend fun authLogin(@Body req: AuthCredentials): AuthLoginResponse
    @POST("api/v1/auth/register") suspend fun authRegister(@Body req: AuthCredentials): AuthLoginResponse
    /**
     * Logout takes no body and decodes into a raw `JsonObject`, so any reply shape is accepted
     * without a dedicated model.
     */
    @POST("api/v1/auth/logout") suspend fun authLogout(): JsonObject
    @GET("api/v1/me") suspend fun me(): MeResponse

    @GET("api/v1/market/quote/{ticker}") suspend fun marketQuote(@Path("ticker") ticker: String): Quote
    /**
     * All tickers travel in one `tickers` query value, so the caller must join them into a single
     * string before calling.
     */
    @GET("api/v1/market/quotes") suspend fun marketQuotes(@Query("tickers") tickers: String): QuotesResponse
    @GET("api/v1/market/indices") suspend fun marketIndices(): QuotesResponse
    /**
     * The defaults `period = "1d"` and `limit = 120` only fill in for Kotlin callers that omit
     * them; the query parameters are still sent every time.
     */
    @GET("api/v1/market/kline/{ticker}")
    suspend fun marketKline(
        @Path("ticker") ticker: String,
        @Query("period") period: String = "1d",
        @Query("limit") limit: Int = 120,
    ): KlineResponse
    @GET("api/v1/ticker/search") suspend fun tickerSearch(
        @Query("q") q: String, @Query("limit") limit: Int = 10): TickerSearchResponse

    /**
     * This route and the sandbox routes below have no `v1` segment, unlike most others.
     */
    @GET("api/watchlist") suspend fun watchlist(@Query("tickers") tickers: String): WatchlistResponse
    @GET("api/v1/macro/signals") suspend fun macroSignals(): MacroSignalsResponse
    @GET("api/v1/upcoming") suspend fun upcoming(): UpcomingResponse

    /**
     * Starting an analysis returns only a job handle; its `jobId` is then passed to `jobStatus`
     * until the job reports its outcome.
     */
    @POST("api/v1/stock/{ticker}/analyze") suspend fun stockAnalyze(@Path("ticker") ticker: String): AnalyzeJobResponse
    @GET("api/job/{job_id}") suspend fun jobStatus(@Path("job_id") jobId: String): JobStatusResponse
    @GET("api/v1/stock/{ticker}/snapshot") suspend fun stockSnapshot(@Path("ticker") ticker: String): StockSnapshotResponse

    @GET("api/v1/feed/today") suspend fun feedToday(
        @Query("tickers") tickers: String = "", @Query("limit") limit: Int = 24): FeedTodayResponse
    /**
     * Each section of the hot-leads reply has its own size; a call with no arguments asks for 20
     * movers, 10 leaders and 30 anomalies.
     */
    @GET("api/v1/leads/hot") suspend fun leadsHot(
        @Query("movers_n") moversN: Int = 20,
        @Query("leaders_n") leadersN: Int = 10,
        @Query("anomalies_n") anomaliesN: Int = 30,
    ): LeadsHotResponse
    @GET("api/v1/leads/stock/{ticker}/pulse") suspend fun stockPulse(
        @Path("ticker") ticker: String, @Query("posts_n") postsN: Int = 12,
        @Query("news_n") newsN: Int = 10): StockPulseResponse

    /**
     * When `q` is null, Retrofit leaves the `q` parameter out of the URL, so `history()` requests
     * the unfiltered list with `limit=200`.
     */
    @GET("api/v1/history") suspend fun history(
        @Query("q") q: String? = null, @Query("limit") limit: Int = 200): HistoryResponse

    @GET("api/v1/team/personas") suspend fun teamPersonas(): TeamPersonas
    @GET("api/v1/team/timemachine/scenarios") suspend fun timemachineScenarios(): TimemachineScenarioList
    @GET("api/v1/team/joint/quota") suspend fun jointQuota(): Quota
    @GET("api/v1/compare") suspend fun compare(@Query("tickers") tickers: String): CompareResponse
    @GET("api/v1/team/assessment/questions") suspend fun assessmentQuestions(): AssessmentQuestions
    @POST("api/v1/team/assessment/submit")
    suspend fun assessmentSubmit(@Body req: AssessmentSubmitRequest): AssessmentResult
    /**
     * The `{id}` placeholder is bound by the annotation's name, not the Kotlin parameter name
     * `resolutionId`.
     */
    @GET("api/v1/team/joint/resolution/{id}") suspend fun jointResolution(@Path("id") resolutionId: String): ResolutionDetail

    @GET("api/v1/portfolio") suspend fun portfolioList(): PortfolioResponse
    @POST("api/v1/portfolio") suspend fun portfolioUpsert(
        @Body body: PortfolioUpsertRequest): PortfolioUpsertResponse
    /**
     * Deletion is keyed only by ticker, so it targets that ticker's position, not a single entry.
     */
    @DELETE("api/v1/portfolio/{ticker}") suspend fun portfolioDelete(
        @Path("ticker") ticker: String): PortfolioDeleteResponse
    /**
     * `days` sets the look-back window and defaults to 90.
     */
    @GET("api/v1/portfolio/history") suspend fun portfolioHistory(
        @Query("days") days: Int = 90): PortfolioHistoryResponse

    @POST("api/macro/simulate") suspend fun sandboxSimulate(
        @Body body: SandboxSimulateRequest): SandboxSim
    @GET("api/macro/scenarios") suspend fun sandboxScenarios(): SandboxScenarioList
    @GET("api/macro/scenario/{name}") suspend fun sandboxScenarioRun(
        @Path("name") name: String): SandboxScenarioResult

    /**
     * This fetches a static JSON file rather than an API route, still relative to the same base
     * URL.
     */
    @GET("static/downloads/meta.json") suspend fun downloadMeta(): DownloadMeta

    /** 打赏: 下单(金额为分)得到支付宝付款链接, 再按 out_trade_no 查订单状态。 */
    @POST("api/v1/donate/create") suspend fun donateCreate(@Body req: DonateCreateRequest): DonateCreateResponse
    @GET("api/v1/donate/status/{out_trade_no}") suspend fun donateStatus(
        @Path("out_trade_no") outTradeNo: String): DonateStatusResponse
}
