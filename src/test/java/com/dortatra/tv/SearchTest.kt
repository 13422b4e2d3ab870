/*
 * Types into the search field and expects the grid to hold exactly the listed titles. "NIGHT"
 * matches in any case and inside a title, Series drops the movie hits, and a query with no match
 * empties the grid.
 */
package com.dortatra.tv

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Test

class SearchTest : AppTest() {
    private fun shows(vararg titles: String) {
        waitGrid(titles.size)
        titles.forEach { waitFor(it) }
    }

    @Test
    fun matchesPartOfTitleInTheChosenKind() {
        click("Search")
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("NIGHT")
        shows("The Long Night", "Night Train")
        click("Series")
        // With no titles, shows() waits for a grid with zero cards.
        shows()
        field.performTextReplacement("house")
        shows("The Glass House")
        field.performTextReplacement("zzz")
        shows()
    }
}
