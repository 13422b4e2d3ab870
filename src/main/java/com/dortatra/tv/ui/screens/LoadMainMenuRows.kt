/*
 * Fills the main menu's Compose state from the Xtream API, launching one coroutine in the receiver
 * scope for each of live, movie and series content. Each coroutine fetches categories, then
 * streams, and writes its state only after every fetch succeeds; runCatching swallows errors, so
 * earlier values stay. The movie coroutine also derives the trending row from its rows.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Loads the live, movie and series rows in parallel; failures leave the rows unchanged
internal fun CoroutineScope.loadMainMenuRows(
    playlist: Playlist,
    liveNow: MutableState<List<MediaCard>>,
    movies: MutableState<List<Pair<String, List<MediaCard>>>>,
    trendingRow: MutableState<List<MediaCard>>,
    seriesRow: MutableState<List<MediaCard>>,
) {
    launch {
        runCatching {
            val cats = XtreamApi.getCategories(playlist.host, playlist.username, playlist.password, "live")
            // No live categories means an early return, and liveNow keeps its value.
            val first = cats.firstOrNull() ?: return@runCatching
            val items = XtreamApi.getStreamsForCategory(
                playlist.host, playlist.username, playlist.password, "live", first.category_id,
            )
            liveNow.value = items.take(12)
        }
    }
    launch {
        runCatching {
            val cats = XtreamApi.getCategories(playlist.host, playlist.username, playlist.password, "movie")
            // Only the first three categories are fetched, one after another, each capped at 16.
            // Empty ones are dropped, so counts of 5, 0 and 20 give rows of 5 and 16.
            val rows = cats.take(3).mapNotNull { c ->
                val items = XtreamApi.getStreamsForCategory(
                    playlist.host, playlist.username, playlist.password, "movie", c.category_id,
                ).take(16)
                if (items.isEmpty()) null else c.category_name to items
            }
            movies.value = rows
            val flat = rows.flatMap { it.second }
            // Takes the first 10 in row order, so rows of 5 and 16 give all 5 plus 5 from the
            // second.
            trendingRow.value = flat.take(10)
        }
    }
    launch {
        runCatching {
            val cats = XtreamApi.getCategories(playlist.host, playlist.username, playlist.password, "series")
            // Like live, no series categories leaves seriesRow unchanged.
            val first = cats.firstOrNull() ?: return@runCatching
            val items = XtreamApi.getStreamsForCategory(
                playlist.host, playlist.username, playlist.password, "series", first.category_id,
            )
            seriesRow.value = items.take(14)
        }
    }
}
