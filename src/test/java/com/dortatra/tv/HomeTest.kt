/*
 * Walks the home screen. Clicking a live card must fill NavState with that category's channels and
 * play the clicked one. Every row must be reachable by scrolling, and each tab must open its own
 * screen before back returns home.
 */
package com.dortatra.tv

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import com.dortatra.tv.data.NavState
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeTest : AppTest() {
    @Test
    fun rowsTabsAndCards() {
        click("City Report")
        // Holds all five channels of the category, not only City Report, which plays as 102.
        assertEquals(listOf(101, 102, 103, 104, 105), NavState.liveChannels.map { it.streamId })
        assertEquals("$base/live/demo/demo123/102.m3u8", playingUri())
        back()

        waitFor("Drama")
        val list = rule.onAllNodes(hasScrollToNodeAction()).onFirst()
        // performScrollToNode fails if no such node exists, so this also checks that each row is
        // present.
        for (row in listOf("Live now", "Action", "Drama", "Trending", "Series")) list.performScrollToNode(hasText(row))
        // The empty category is skipped and only the first three movie categories are read.
        rule.onNodeWithText("Empty").assertDoesNotExist()
        rule.onNodeWithText("Comedy").assertDoesNotExist()
        list.performScrollToNode(hasText("Quiet Fields"))
        click("Quiet Fields")
        waitFor("Play")
        back()
        // Each pair is a tab and a text expected on that tab's screen.
        for ((tab, shows) in listOf("Live TV" to "Favorites", "Movies" to "My List", "Series" to "Kids", "Search" to "Series")) {
            click(tab)
            waitFor(shows)
            back()
        }
    }
}
