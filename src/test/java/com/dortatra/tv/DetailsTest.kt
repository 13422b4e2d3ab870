/*
 * Opens movie details and checks the "No poster" text, the trailer intent, the cast dialogs and
 * playback. Robolectric records the trailer's ACTION_VIEW intent instead of launching it. A cast
 * dialog is expected to list only that person's titles that are in the library, or else an
 * empty-library message.
 */
package com.dortatra.tv

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DetailsTest : AppTest() {
    @Test
    fun posterTrailerCastAndPlay() {
        click("Movies")
        click("Quiet Fields")
        waitFor("Play")
        rule.onNodeWithText("No poster").assertExists()
        back()

        click("The Long Night")
        click("Trailer")
        val trailer = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.youtube.com/watch?v=tr4il3rKey1", trailer.action to trailer.dataString)

        click("Ana Rivera")
        waitFor("Night Train")
        // Expected twice while the dialog is open, while Salt and Ember must not appear.
        rule.onAllNodesWithText("The Long Night").assertCountEquals(2)
        rule.onNodeWithText("Salt and Ember").assertDoesNotExist()
        click("Close")
        click("Ben Okafor")
        waitFor("No titles with Ben Okafor in your library.")
        click("Close")

        click("Play")
        // The URL is built from the saved account's username and password and the stream id 1001.
        assertEquals("$base/movie/demo/demo123/1001.mp4", playingUri())
    }
}
