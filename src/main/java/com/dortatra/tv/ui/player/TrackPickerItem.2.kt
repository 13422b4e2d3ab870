package com.dortatra.tv.ui.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

// One row of the track picker list: shows the track as a choice and, when picked,
// forces that track for its type on the player and refreshes the shown tracks.
@Composable
internal fun LazyItemScope.TrackPickerItem(
    label: String,
    selected: Boolean,
    player: ExoPlayer,
    trackType: Int,
    grp: Tracks.Group,
    ti: Int,
    tracksState: MutableState<Tracks>,
) {
    // Re-enables the track type in case it was turned off, then pins this group and track index,
    // replacing any earlier override for that type.
    TrackChoice(label, selected) {
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setTrackTypeDisabled(trackType, false)
            .setOverrideForType(TrackSelectionOverride(grp.mediaTrackGroup, ti))
            .build()
        // Reassigning the state makes the list recompose with the player's current tracks.
        tracksState.value = player.currentTracks
    }
}
