package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi

/**
 * Loads every item of the current kind into allItems. Best-effort:
 * failures are swallowed and leave allItems unchanged rather than
 * breaking the grid.
 */
internal suspend fun loadAllItems(
    playlist: Playlist,
    effectiveKind: String,
    allItems: MutableState<List<MediaCard>>,
) {
    runCatching {
        val all = XtreamApi.getAllStreams(
            playlist.host, playlist.username, playlist.password, effectiveKind,
        )
        // Assigned only after the whole fetch returns, so a failure keeps the previous list.
        allItems.value = all
    }
}
