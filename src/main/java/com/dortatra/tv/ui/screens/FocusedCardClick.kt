package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

/**
 * Click handler that launches the focused card.
 */
internal class FocusedCardClick(
    private val onCardClick: (MediaCard) -> Unit,
    private val focusedItem: MediaCard,
) : () -> Unit {
    override fun invoke() {
        // Launches the card fixed at construction, not whatever is focused later.
        onCardClick(focusedItem)
    }
}
