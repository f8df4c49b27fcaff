package com.selrarel.app.nav

import android.util.Base64
import android.util.Log
import java.net.URLEncoder

/** Navigation routes for the app. */
sealed class Screen(val route: String) {
    data object Showcase       : Screen("showcase")
    data object Assessment     : Screen("assessment")
    data object Login          : Screen("login")
    data object Macro          : Screen("macro")
    data object Today          : Screen("today")
    data object Profile        : Screen("profile")
    data object Settings       : Screen("settings")
    data object Team           : Screen("team")
    data object Portfolio      : Screen("portfolio")
    data object Leads          : Screen("leads")
    data object Assistant      : Screen("assistant")
    data object Onboarding     : Screen("onboarding")
    data object Debate         : Screen("debate")
    data object PressureRadar  : Screen("pressure_radar")
    data object Timemachine    : Screen("timemachine")
    data object Sandbox        : Screen("sandbox")
    data object Market         : Screen("market")
    data object Footprints     : Screen("footprints")
    data object Research       : Screen("research")
    data object ComparePk      : Screen("compare_pk")
    data object ChatHistory      : Screen("chat_history")
    data object ResolutionList   : Screen("resolutions")
    data object About            : Screen("about")

    /** Resolution detail screen. */
    data class ResolutionDetail(val id: String) : Screen("resolution/$id") {
        companion object {
            /** Route pattern with the {id} argument. */
            const val ROUTE = "resolution/{id}"
        }
    }

    /**
     * Stock detail screen.
     * Navigation route carries a ticker string.
     */
    data class StockDetail(val ticker: String) : Screen("stock/$ticker") {
        companion object {
            /** Route pattern with the {ticker} argument. */
            const val ROUTE = "stock/{ticker}"
        }
    }

    /**
     * Team chat — `rid` and `kind` are both carried in the route.
     */
    data class TeamChat(val rid: Int, val kind: String) : Screen("chat/$rid/$kind") {
        companion object {
            const val ROUTE = "chat/{rid}/{kind}"
        }
    }

    /**
     * In-app browser. URL is Base64 URL-safe encoded (no wrap, no padding)
     * so it fits in a single route segment.
     */
    data class WebView(val encodedUrl: String, val title: String = "Web") :
        Screen("web/$encodedUrl/$title") {
        companion object {
            const val ROUTE = "web/{encodedUrl}/{title}"
            /** Builds a navigation target from a raw URL and title. */
            fun fromUrl(url: String, title: String): WebView {
                // URL-safe Base64 writes '-' and '_' instead of '+' and '/', so the URL cannot add
                // a '/' that splits the route segment; NO_PADDING drops trailing '=' ("a" becomes
                // "YQ", not "YQ==").
                val enc = Base64.encodeToString(
                    url.toByteArray(Charsets.UTF_8),
                    Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
                )
                // The title is also a path segment, so '/' becomes "%2F" and a space becomes '+'.
                // It stays encoded here.
                val safeTitle = URLEncoder.encode(title, "UTF-8")
                // The constructor takes both values as given; only fromUrl encodes them.
                return WebView(enc, safeTitle)
            }
            /** Decodes an encoded URL. Returns null on malformed input. */
            fun decodeUrl(encoded: String): String? = try {
                // These flags must match the ones used in fromUrl, or decoding produces the wrong
                // bytes or fails.
                String(
                    Base64.decode(
                        encoded,
                        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
                    ),
                    Charsets.UTF_8,
                )
            } catch (e: Exception) {
                // Only the first 80 characters are logged, which keeps long encoded URLs from
                // flooding the log.
                Log.w("SelrarelNav", "WebView url decode failed: ${e.message}; encoded=${encoded.take(80)}")
                null
            }
        }
    }
}
