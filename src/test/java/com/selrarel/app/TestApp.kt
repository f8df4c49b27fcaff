package com.selrarel.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.room.ChatDb
import com.selrarel.app.data.prefs.getDataStore
import com.selrarel.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.util.ReflectionHelpers
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The app as a test runs it: the stand-in server started and ApiClient pointed at it, the stored
 * preferences reset and then [setup] applied, and only then MainActivity launched.
 */
class TestApp(
    private val seed: Boolean = false,
    private val setup: suspend SelrarelPrefs.() -> Unit = { setOnboarded() },
    /** Where effects run; the default resumes them on whichever thread an awaited call ended. */
    effects: CoroutineContext = EmptyCoroutineContext,
) : TestRule {
    val server = StubServer()
    val ctx: Context get() = ApplicationProvider.getApplicationContext()
    @OptIn(ExperimentalTestApi::class)
    val compose = createAndroidComposeRule<MainActivity>(effects)

    private val backend = object : ExternalResource() {
        override fun before() {
            // AndroidUiDispatcher keeps the Choreographer of the JVM's first test, which Robolectric
            // resets between tests, dropping the messages the dispatcher had posted; left so, compose
            // never gets idle (robolectric#7055).
            val ui = AndroidUiDispatcher.Main
            ReflectionHelpers.setField(ui[ContinuationInterceptor], "choreographer", Choreographer.getInstance())
            ReflectionHelpers.setField(ui[ContinuationInterceptor], "scheduledTrampolineDispatch", false)
            ReflectionHelpers.setField(ui[ContinuationInterceptor], "scheduledFrameDispatch", false)
            ReflectionHelpers.setField(ui[MonotonicFrameClock], "choreographer", Choreographer.getInstance())
            // Room's instance of an earlier test may hold a connection that test's ended effects never
            // gave back; each test opens its own, so a round's writes do not wait on it forever.
            ReflectionHelpers.setStaticField(ChatDb::class.java, "INSTANCE", null)
            if (seed) server.seed()
            ApiClient.init(server.start(), ctx)
            runBlocking {
                ctx.getDataStore().edit { it.clear() }
                SelrarelPrefs.get(ctx).setup()
            }
        }

        override fun after() = server.stop()
    }

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(backend).around(compose).apply(base, description)

    /** Waits until [text] shows somewhere on screen. */
    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 20_000) {
        compose.waitUntil(timeoutMs) {
            compose.onAllNodesWithText(text, substring = substring, useUnmergedTree = true)
                .fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Scrolls [list] to [target], retrying until the list holds it: answers fill lists from the network thread. */
    fun scrollTo(target: SemanticsMatcher, list: SemanticsMatcher = hasScrollAction()) = compose.waitUntil(10_000) {
        runCatching { compose.onNode(list).performScrollToNode(target) }.isSuccess
    }

    /** Writes target/screens/[name].png (the activity window) and [name].txt (the texts on screen). */
    fun shot(name: String): File {
        compose.waitForIdle()
        val dir = File("target/screens").apply { mkdirs() }
        val view = compose.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(bmp)) }
        val png = File(dir, "$name.png")
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(dir, "$name.txt").writeText(texts().joinToString("\n"))
        return png
    }

    /** Texts of the Android views on screen (MarkdownText renders in TextViews, outside compose semantics). */
    fun viewTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        compose.runOnUiThread { walk(compose.activity.window.decorView) }
        return out
    }

    /** Every text on screen, in tree order. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            n.children.forEach(::walk)
        }
        walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return out
    }
}
