package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

/** Content type for grid items; every item gets the default null
 * content type. */
internal class IndexedItemContentType(private val items: List<MediaCard>) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? {
        // items[idx] is still read, so an out-of-range index throws instead of returning null.
        items[idx].let { return null }
    }
}
