package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.NavState
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi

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
            // Without a playlist no stream URL can be built, so the click does nothing.
            playlist ?: return@ChannelRowCell
            NavState.liveChannels = channels
            NavState.rememberPlayback(idx)
            NavState.browsePlaylistId = playlistId
            val url = XtreamApi.liveUrl(playlist.host, playlist.username, playlist.password, ch.streamId)
            // URL and title are encoded so slashes in them cannot split the route's path segments.
            nav.navigate("player/$playlistId/${Uri.encode(url)}/${Uri.encode(ch.title)}/true")
        },
    )
}
