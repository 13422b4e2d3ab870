/*
 * Plays The Long Night and checks the options menu. Choosing an aspect changes the PlayerView
 * resize mode, subtitles start at Off, and the sleep timer counts down on the test clock. The test
 * then seeks halfway, checks the Info time and, after leaving the player, expects a half-full
 * progress bar.
 */
package com.dortatra.tv

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.media3.ui.AspectRatioFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test

class MoviePlayerTest : AppTest() {
    @Test
    fun optionsMenuAndWatchProgress() {
        click("Movies")
        click("The Long Night")
        click("Play")
        assertEquals("$base/movie/demo/demo123/1001.mp4", playingUri())

        press(Key.Menu)
        for (entry in listOf("Audio", "Subtitles", "Aspect: Fit", "Sleep timer: Off", "Info")) waitFor(entry)
        click("Aspect: Fit")
        click("Zoom")
        rule.waitForIdle()
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, playerView()!!.resizeMode)
        click("Back")
        click("Subtitles")
        waitFor("✓ Off")
        back()
        click("Sleep timer: Off")
        click("30 min")
        click("Back")
        waitFor("Sleep timer: 30 min left")
        // Moving the Compose test clock forward one minute takes the timer from 30 to 29 minutes
        // without a real wait.
        rule.mainClock.advanceTimeBy(60_000)
        waitFor("Sleep timer: 29 min left")

        // The stand-in serves a two-minute WAV, so the player learns a real duration.
        val player = player()
        rule.waitUntil(20_000) { player.duration > 0 }
        player.pause()
        // Half of a 120 000 ms duration is 60 000 ms. Info shows this as 1:00 / 2:00, and the
        // saved progress becomes 0.5.
        player.seekTo(player.duration / 2)
        click("Info")
        waitFor("1:00 / 2:00")
        back()
        waitFor("Play")
        back()
        rule.waitUntil(15_000) {
            rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.5f, 0f..1f))).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
