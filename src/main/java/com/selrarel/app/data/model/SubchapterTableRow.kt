package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/** Nothing reads its fields; unknown keys are ignored when decoding. */
@Serializable
class SubchapterTableRow
