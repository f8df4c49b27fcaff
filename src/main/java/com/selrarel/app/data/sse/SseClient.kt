package com.selrarel.app.data.sse

import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.TeamSseEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.job
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

/**
 * Server-sent events over ApiClient's client and base URL. Each event's `data:` lines hold one
 * JSON object whose "type" names the event (TeamSseEvent's discriminator).
 */
object SseClient {
    private val streaming get() = ApiClient.client.newBuilder().readTimeout(0, TimeUnit.SECONDS).build()

    /** POSTs [body] (JSON) to [path] and decodes each event as a [TeamSseEvent]. */
    fun streamPost(path: String, body: String): Flow<TeamSseEvent> =
        events(path, body).map { ApiClient.json.decodeFromJsonElement(TeamSseEvent.serializer(), it) }

    /** POSTs [body] (JSON) to [path] and emits each event as it came, a JsonObject with its "type". */
    fun streamEvents(path: String, body: String): Flow<JsonObject> = events(path, body)

    /** GETs [path] and emits the plain-text body chunk by chunk, as it arrives. */
    fun streamRawText(path: String): Flow<String> = flow {
        open(Request.Builder().url(ApiClient.baseUrl + path).build()).use { resp ->
            val source = resp.body!!.source()
            val buf = okio.Buffer()
            while (source.read(buf, 8192) != -1L) emit(buf.readUtf8())
        }
    }.flowOn(Dispatchers.IO)

    private fun events(path: String, body: String): Flow<JsonObject> = flow {
        val req = Request.Builder().url(ApiClient.baseUrl + path)
            .header("Accept", "text/event-stream")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        open(req).use { resp ->
            val source = resp.body!!.source()
            val data = StringBuilder()
            while (true) {
                val line = source.readUtf8Line() ?: break
                when {
                    line.startsWith("data:") -> data.append(line.removePrefix("data:").trim())
                    line.isEmpty() && data.isNotEmpty() -> {
                        emit(ApiClient.json.parseToJsonElement(data.toString()).jsonObject)
                        data.clear()
                    }
                }
            }
        }
    }.flowOn(Dispatchers.IO)

    /** Executes [req]; a non-2xx reply is thrown as HttpException, so friendlyError words it. */
    private suspend fun open(req: Request): Response {
        val call = streaming.newCall(req)
        currentCoroutineContext().job.invokeOnCompletion { call.cancel() }
        val resp = call.execute()
        if (!resp.isSuccessful) {
            throw HttpException(retrofit2.Response.error<Unit>(resp.body!!, resp))
        }
        return resp
    }
}
