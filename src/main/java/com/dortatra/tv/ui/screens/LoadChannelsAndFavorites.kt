/*
 * Loads every live stream once and publishes it both as the favorites source and as the visible
 * channel list.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi

internal suspend fun loadChannelsAndFavorites(
    playlist: Playlist,
    allChannelsForFavorites: MutableState<List<MediaCard>>,
    channels: MutableState<List<MediaCard>>,
    loadingChans: MutableState<Boolean>
) {
    runCatching {
        val all = XtreamApi.getAllStreams(playlist.host, playlist.username, playlist.password, "live")
        allChannelsForFavorites.value = all
        // Both states then hold the same list until either is reassigned.
        channels.value = allChannelsForFavorites.value
    }
    loadingChans.value = false
}
