/*
 * Immutable snapshot of one debate run, holding the two sides, the finished transcript, a separate
 * in-progress turn, the judge's verdict and any error.
 */
package com.selrarel.app.data.model

/**
 * Every field has a default, so DebateRunState() is a valid empty state with phase "init" and no
 * error.
 */
data class DebateRunState(
    val phase: String = "init",
    val rid: Int = 0,
    val ticker: String = "",
    val companyName: String = "",
    val bull: DebatePersonaSide? = null,
    val bear: DebatePersonaSide? = null,
    val rounds: Int = 0,
    val transcript: List<DebateTurn> = emptyList(),
    val current: DebateTurn? = null,
    val judgeText: String = "",
    val verdictPoints: List<DebatePoint> = emptyList(),
    val verdictWinner: String = "",
    val verdictConfidence: Double = 0.0,
    val nextEvidence: List<String> = emptyList(),
    val error: String? = null,
)
