/*
 * Builds the browse grid's cells: for each card in gridItems it looks up the watch-progress ratio
 * and whether the card is in the user's list, then draws a CompactPoster. Each cell reads
 * watchVersion and myListVersion, so changing either counter re-runs these store lookups. Only the
 * first cell is bound to firstGridFocus, and focusing any cell writes its index into focusedIdx.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.MyListStore
import com.dortatra.tv.data.WatchProgressStore

/**
 * Content builder for the main browse grid.
 */
internal class TVBrowseGridContent(
    private val gridItems: MutableState<List<MediaCard>>,
    private val firstGridFocus: FocusRequester,
    private val onCardClick: (MediaCard) -> Unit,
    private val watchVersion: MutableState<Int>,
    private val ctx: Context,
    private val myListVersion: MutableState<Int>,
    private val playlistId: String,
    private val focusedIdx: MutableState<Int>,
) : (LazyGridScope) -> Unit {
    override operator fun invoke(gridScope: LazyGridScope) {
        val items = gridItems.value
        // Cells are keyed by item.id, so ids must be unique within the list, and a cell keeps its
        // remembered values when the list is reordered.
        gridScope.itemsIndexed(
            items = items,
            key = { _, item -> item.id },
        ) { idx, item ->
            val wv = watchVersion.value // recompose on change
            // The ratio is cached per card and version, so the store is read again only when
            // watchVersion changes or the slot shows another card.
            val progress = remember(wv, item.id) {
                WatchProgressStore.getRatio(ctx, item.streamId, item.kind)
            }
            val mv = myListVersion.value
            val inLib = remember(mv, item.id) {
                // Series are looked up in the list by seriesId, while every other kind uses
                // streamId.
                val ci = if (item.kind == "series") item.seriesId else item.streamId
                MyListStore.isInList(ctx, playlistId, item.kind, ci)
            }
            CompactPoster(
                item = item,
                progressRatio = progress,
                isInList = inLib,
                modifier = Modifier
                    .then(if (idx == 0) Modifier.focusRequester(firstGridFocus) else Modifier),
                onFocused = { focusedIdx.value = idx },
                onClick = { onCardClick(item) },
            )
        }
    }
}
