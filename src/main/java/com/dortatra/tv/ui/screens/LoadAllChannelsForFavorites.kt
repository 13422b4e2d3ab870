/*
 * Fetches all live streams for the playlist into shared Compose state used for favorites.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi

internal suspend fun loadAllChannelsForFavorites(
    playlist: Playlist,
    allChannelsForFavorites: MutableState<List<MediaCard>>,
    loadingChans: MutableState<Boolean>
) {
    runCatching {
        val all = XtreamApi.getAllStreams(playlist.host, playlist.username, playlist.password, "live")
        allChannelsForFavorites.value = all
    }
    // Runs after success or failure, since runCatching swallows errors and leaves the list
    // unchanged.
    loadingChans.value = false
}
