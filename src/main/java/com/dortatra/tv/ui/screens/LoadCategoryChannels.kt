/*
 * Fetches one live category's streams, caches them by category id and shows them as the current
 * channel list.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamCategory

internal suspend fun loadCategoryChannels(
    playlist: Playlist,
    category: XtreamCategory,
    map: SnapshotStateMap<String, List<MediaCard>>,
    channels: MutableState<List<MediaCard>>,
    loadingChans: MutableState<Boolean>
) {
    runCatching {
        val streams = XtreamApi.getStreamsForCategory(
            playlist.host, playlist.username, playlist.password, "live", category.category_id
        )
        // The cache is written only on success; a failed fetch leaves any earlier entry and the
        // displayed list untouched.
        map[category.category_id] = streams
        channels.value = streams
    }
    loadingChans.value = false
}
