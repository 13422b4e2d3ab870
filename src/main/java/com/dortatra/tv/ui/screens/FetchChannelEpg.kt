package com.dortatra.tv.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.dortatra.tv.data.EpgProgram
import com.dortatra.tv.data.EpgService
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist

// Loads the short EPG of one channel and stores it under the channel's stream id.
internal suspend fun fetchChannelEpg(
    playlist: Playlist,
    card: MediaCard,
    channelPrograms: SnapshotStateMap<Int, List<EpgProgram>>,
) {
    // Replaces any earlier list for this stream id; writing to the snapshot map recomposes rows
    // that read it.
    channelPrograms[card.streamId] = EpgService.fetchShortEpg(playlist.host, playlist.username, playlist.password, card.streamId)
}
