package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

/**
 * Compound key for grid items: given an index, return the key that
 * the (index, item) key function produces for the item at that index.
 */
internal class IndexedItemKey(
    private val key: (Int, MediaCard) -> Any,
    private val items: List<MediaCard>,
) : (Int) -> Any {
    override fun invoke(idx: Int): Any {
        // idx must be a valid index into items, or this throws.
        return key(idx, items[idx])
    }
}
