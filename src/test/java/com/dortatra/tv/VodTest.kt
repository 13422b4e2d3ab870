/*
 * Covers the Movies sidebar and grid: categories, My List, watch progress, D-pad Left into the
 * sidebar, and My List after an activity recreate. beforeStart saves 30 000 of 60 000 ms for movie
 * 1002 before launch, so one card shows a bar at 0.5. addToMyList focuses the clickable card
 * before pressing Add to My List, then waits for the button to change to Remove.
 */
package com.dortatra.tv

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.dortatra.tv.data.WatchProgressStore
import org.junit.Test

class VodTest : AppTest() {
    override fun beforeStart() = WatchProgressStore.save(ctx, 1002, "movie", 30_000, 60_000)

    private fun addToMyList(title: String) {
        waitFor(title)
        rule.onNode(hasText(title) and hasClickAction()).performSemanticsAction(SemanticsActions.RequestFocus)
        click("Add to My List")
        waitFor("Remove from My List")
    }

    @Test
    fun sidebarCategoriesMyListProgressAndDpadLeft() {
        click("Movies")
        for (entry in listOf("All", "My List", "Action", "Empty", "Drama", "Comedy")) waitFor(entry)
        waitGrid(7)
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.5f, 0f..1f))).assertExists()

        click("Drama")
        waitGrid(2)
        waitFor("Letters from Lisbon")
        rule.onNodeWithText("Quiet Fields").performSemanticsAction(SemanticsActions.RequestFocus)
        press(Key.DirectionLeft)
        // Left from Quiet Fields is expected to move focus back to Drama, the selected category.
        rule.onNodeWithText("Drama").assertIsFocused()

        addToMyList("Quiet Fields")
        addToMyList("Letters from Lisbon")
        // Only the two Drama titles just added show the tick.
        rule.onAllNodesWithText("✓ My List").assertCountEquals(2)
        click("My List")
        waitGrid(2)
        waitFor("Letters from Lisbon")

        back()
        click("Series")
        addToMyList("Harbor Lights")
        // Recreating the activity checks that My List is kept rather than held only in memory. The
        // Series My List then shows only Harbor Lights.
        rule.activityRule.scenario.recreate()
        click("My List")
        waitGrid(1)
        waitFor("Harbor Lights")
        rule.onAllNodesWithText("✓ My List").assertCountEquals(1)
    }
}
