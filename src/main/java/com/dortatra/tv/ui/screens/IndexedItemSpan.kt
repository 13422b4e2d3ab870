package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dortatra.tv.data.MediaCard

/** Grid item span: returns the span that the (index, item) span
 * function produces for the item at that index. */
internal class IndexedItemSpan(
    private val span: (LazyGridItemSpanScope, Int, MediaCard) -> GridItemSpan,
    private val items: List<MediaCard>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, idx: Int): GridItemSpan {
        // idx must fall inside this list, so the list must match what the grid renders.
        return span(scope, idx, items[idx])
    }
}
