package com.selrarel.app

import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): MainActivity launched as on a first start, against the stand-in
 * server filled with its demo set; the first screen is saved as target/screens/start.png and
 * its texts as start.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val app = TestApp(seed = true, setup = {})

    @Test fun start() {
        app.waitForText("下一页")
        val png = app.shot("start")
        assertTrue(png.length() > 0)
        println("screenshot: ${png.absolutePath}\n" + app.texts().joinToString("\n"))
    }
}
