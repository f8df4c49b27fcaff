// Stand-in for the backend's download folder: meta.json describes the newest published apk, and
// the apk itself is served under the file name it names.
package com.selrarel.stub

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class DownloadStub : StubModule {
    class Release(val versionName: String, val versionCode: Int, val apkFilename: String, val notes: List<String>)

    /** The newest published apk; null serves no meta.json. */
    @Volatile var latest: Release? = null

    override val routes = listOf(
        Route("GET", "static/downloads/meta.json") { meta() },
        Route("GET", "static/downloads/([^/]+\\.apk)", ::apk),
    )

    private fun meta(): Reply {
        val r = latest ?: return Reply.error(404, "no release")
        return Reply.json(buildJsonObject {
            put("version_name", r.versionName)
            put("version_code", r.versionCode)
            put("apk_filename", r.apkFilename)
            put("notes", buildJsonArray { r.notes.forEach { add(JsonPrimitive(it)) } })
        })
    }

    private fun apk(c: Call): Reply {
        val r = latest
        if (r == null || r.apkFilename != c.params[0]) return Reply.error(404, "no such file")
        return Reply.Body(200, "stand-in apk ${r.versionName}", "application/vnd.android.package-archive")
    }

    override fun seed() {
        latest = Release("1.6.9", 170, "selrarel-1.6.9.apk", listOf("持仓页支持港股", "修复深色模式下图表配色"))
    }
}
