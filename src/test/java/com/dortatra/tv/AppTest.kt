/*
 * Base class for the Robolectric UI tests, run on a 1280×720 dp screen. The server rule wraps the
 * Compose rule, so before MainActivity launches the StandIn server is up, system properties point
 * the app at it, the demo account may be saved and beforeStart has run. The server stops only
 * after the activity is torn down. The helpers poll the semantics tree with 15-second limits to
 * find text, the player, grid sizes and keys.
 */
package com.dortatra.tv

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StandIn

/**
 * Starts the stand-in, points the app's settings at it and, with [account], saves the stand-in's
 * demo account before MainActivity starts. [update] lets the update server offer its version.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
abstract class AppTest(private val account: Boolean = true, private val update: Boolean = false) {
    /**
     * Set in server.before, so reading standIn or base before the rules run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var standIn: StandIn
    val base get() = standIn.base
    val ctx get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private val server = object : ExternalResource() {
        override fun before() {
            standIn = StandIn.start()
            System.setProperty("dortatra.portal", base)
            System.setProperty("dortatra.tmdb", "$base/tmdb/3")
            System.setProperty("dortatra.tmdb.key", "stand-in-key")
            // The StandIn server has no route for update/none and answers 404, so only tests built
            // with update = true reach version.json.
            System.setProperty("dortatra.update", "$base/update/" + if (update) "version.json" else "none")
            if (account) PlaylistStore.add(ctx, Playlist("p1", "Home", "demo", "demo123", base))
            beforeStart()
        }
        override fun after() = standIn.close()
    }
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(rule)

    open fun beforeStart() {}

    /**
     * With substring = true any node containing the text matches. waitUntil throws
     * ComposeTimeoutException if nothing matches within 15 s.
     */
    fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    fun waitFor(matcher: SemanticsMatcher) =
        rule.waitUntil(15_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for the first node showing [text] and clicks it. */
    fun click(text: String) {
        waitFor(text)
        // Several nodes may show the same text, so the first in tree order is clicked.
        rule.onAllNodes(hasText(text)).onFirst().performClick()
    }

    /**
     * Depth-first walk from the window's decor view that returns the first PlayerView found, or
     * null.
     */
    fun playerView(v: View = rule.activity.window.decorView): PlayerView? = when (v) {
        is PlayerView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { playerView(v.getChildAt(it)) }
        else -> null
    }

    fun player(): ExoPlayer {
        rule.waitForIdle()
        // Waits until a PlayerView exists and its player has a media item, so the ExoPlayer
        // returned is already loaded.
        rule.waitUntil(15_000) { playerView()?.player?.currentMediaItem != null }
        return playerView()!!.player as ExoPlayer
    }

    fun playingUri() = player().currentMediaItem!!.localConfiguration!!.uri.toString()

    /** Waits until the poster grid (the last lazy list on screen) holds [count] cards. */
    fun waitGrid(count: Int) = rule.waitUntil(15_000) {
        // Lazy lists and grids expose a scroll-to-index action. Only items that are composed,
        // which means visible, count as children.
        rule.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().lastOrNull()?.children?.size == count
    }

    @OptIn(ExperimentalTestApi::class)
    fun press(key: Key, times: Int = 1, node: SemanticsNodeInteraction = rule.onRoot()) = node.performKeyInput { repeat(times) { pressKey(key) } }

    fun back() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }
}
