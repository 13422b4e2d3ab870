/*
 * Builds the lazy-list item lambda that draws each channel as a row numbered from 1; clicking it
 * starts live playback at that channel's index in the full list.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist

internal fun channelRowsContent(
    channels: List<MediaCard>,
    playlist: Playlist?,
    playlistId: String,
    nav: NavController,
): @Composable LazyItemScope.(Int) -> Unit = { idx ->
    val ch = channels[idx]
    ChannelRowCell(
        idx + 1,
        ch,
        {
            // Clicks do nothing until the playlist is loaded.
            playlist ?: return@ChannelRowCell
            nav.playLive(playlistId, playlist, channels, idx)
        },
    )
}
