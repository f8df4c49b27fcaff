package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** static/downloads/meta.json: the newest published apk */
@Serializable
data class DownloadMeta(
    @SerialName("version_name") val versionName: String = "",
    @SerialName("version_code") val versionCode: Int = 0,
    @SerialName("apk_filename") val apkFilename: String = "",
    val notes: List<String> = emptyList(),
)
