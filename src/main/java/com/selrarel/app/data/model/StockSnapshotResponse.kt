/*
 * Describes the JSON payload for one stock snapshot, which kotlinx.serialization decodes into a
 * single data class. SerialName maps the snake_case keys to camelCase properties.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so an absent key decodes to an empty string, 0, an empty list or a
 * default-built nested object instead of failing. An absent archive_id therefore reads the same as
 * 0. Each nested type must itself be serializable.
 */
@Serializable
data class StockSnapshotResponse(
    val ticker: String = "",
    @SerialName("company_name") val companyName: String = "",
    val stance: String = "",
    @SerialName("consensus_label") val consensusLabel: String = "",
    @SerialName("generated_at") val generatedAt: String = "",
    @SerialName("window_label") val windowLabel: String = "",
    @SerialName("archive_id") val archiveId: Int = 0,
    val overview: List<StockKv> = emptyList(),
    val finance: List<StockKv> = emptyList(),
    val valuation: List<StockKv> = emptyList(),
    val peers: List<PeerRow> = emptyList(),
    val catalysts: List<CatalystRow> = emptyList(),
    val charts: StockCharts = StockCharts(),
    @SerialName("signal_lights") val signalLights: List<SignalLightRow> = emptyList(),
    @SerialName("dcf_scenarios") val dcfScenarios: List<DcfScenarioRow> = emptyList(),
    @SerialName("dcf_summary") val dcfSummary: String = "",
    @SerialName("main_force_rows") val mainForceRows: List<MainForceRow> = emptyList(),
    @SerialName("shareholder_brief") val shareholderBrief: ShareholderBrief = ShareholderBrief(),
    @SerialName("company_brief") val companyBrief: CompanyBrief = CompanyBrief(),
    val narrative: String = "",
    val subchapters: List<Subchapter> = emptyList(),
)
