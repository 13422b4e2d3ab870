package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

/**
 * Card click handler that hands the item up to onCardClick.
 */
internal class ItemClick(private val onCardClick: (MediaCard) -> Unit, private val item: MediaCard) : () -> Unit {
    override fun invoke() {
        // Passes the item bound to this handler when it was built.
        onCardClick(item)
    }
}
