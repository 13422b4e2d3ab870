/*
 * Starts the app with no saved account and checks that Add account is visible. It prints every
 * text on screen and draws the decor view into target/screenshots/start.png. NATIVE graphics mode
 * makes Robolectric draw real pixels, so the picture is not blank.
 */
package com.dortatra.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The start with no saved account; also the README's start command, which prints the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest(account = false) {
    @Test
    fun startOffersAddAccount() {
        waitFor("Add account")
        rule.onNodeWithText("Add account").assertIsDisplayed()
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
        println("MainActivity shows: " + texts.joinToString(" | "))
        val root = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The path is relative to the working directory, and mkdirs creates the folder when it is
        // missing.
        val png = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }
}
