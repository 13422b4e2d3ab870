/*
 * Loads the playlist's live categories into Compose state, then clears the category loading flag.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamCategory

internal suspend fun loadLiveCategories(
    playlist: Playlist,
    categories: MutableState<List<XtreamCategory>>,
    loadingCats: MutableState<Boolean>
) {
    runCatching {
        categories.value = XtreamApi.getCategories(playlist.host, playlist.username, playlist.password, "live")
    }
    // Cleared even on failure, leaving the previous categories in place.
    loadingCats.value = false
}
