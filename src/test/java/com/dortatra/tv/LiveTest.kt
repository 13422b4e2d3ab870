/*
 * Covers the Live TV screen: opening News, toggling favorites with the Menu key, filtering to
 * Favorites and zapping in the fullscreen player. openNews waits until channels from other
 * categories have gone, so later clicks hit rows of the News list. playing() keeps only the last
 * URI segment, such as 102.m3u8.
 */
package com.dortatra.tv

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.dortatra.tv.data.NavState
import org.junit.Assert.assertEquals
import org.junit.Test

class LiveTest : AppTest() {
    private fun openNews() {
        click("Live TV")
        waitFor("Music")
        click("News")
        waitFor("Parliament Channel")
        // All channels shows first; News is in when the other categories' channels are gone.
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Sport One")).fetchSemanticsNodes().isEmpty() }
    }

    private fun playing() = playingUri().substringAfterLast('/')

    @Test
    fun categoriesGuideAndFavorites() {
        openNews()
        waitFor("Café Talk")
        rule.onNodeWithText("005").assertExists()
        for (ch in listOf("World 24", "Global Wire")) {
            // RequestFocus comes first because the Menu key goes to the focused row, which toggles
            // that channel's favorite.
            press(Key.Menu, node = rule.onNodeWithText(ch).performSemanticsAction(SemanticsActions.RequestFocus))
        }
        click("Favorites")
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("City Report")).fetchSemanticsNodes().isEmpty() }
        click("Global Wire")
        // After filtering, NavState holds only the two favorites, both flagged.
        assertEquals(listOf(101 to true, 103 to true), NavState.liveChannels.map { it.streamId to it.isFavorite })
        assertEquals("103.m3u8", playing())
    }

    @Test
    fun zapWrapsAroundAndBackReturns() {
        openNews()
        click("City Report")
        assertEquals("102.m3u8", playing())
        // Up zaps to the next channel and shows an overlay with its number and name.
        press(Key.DirectionUp)
        waitFor("CH 003  Global Wire")
        assertEquals("103.m3u8", playing())
        // From 103, three Channel Up presses go to 104, then 105, then wrap to 101. Channel Down
        // from 101 wraps back to 105.
        press(Key.ChannelUp, 3)
        assertEquals("101.m3u8", playing())
        press(Key.ChannelDown)
        assertEquals("105.m3u8", playing())
        back()
        waitFor("Parliament Channel")
    }
}
