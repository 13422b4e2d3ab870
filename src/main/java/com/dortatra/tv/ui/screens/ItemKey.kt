package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

/** Stable per-item grid key combining kind + id + index.
 */
internal object ItemKey : (Int, MediaCard) -> String {
    override fun invoke(i: Int, item: MediaCard): String {
        // Appending the index keeps keys unique even when kind and id repeat, e.g. "movie-42-3".
        return item.kind + "-" + item.id + "-" + i
    }
}
