package com.dortatra.tv.ui.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

private class TrackPickerItem(
    private val groups: List<Tracks.Group>,
    private val player: ExoPlayer,
    private val trackType: Int,
    private val tracksState: MutableState<Tracks>,
) {

    @Composable
    fun invoke(
        item: LazyItemScope
    ) {
        with(item) {
            // "Off" counts as selected when no track in any group is selected, e.g. after the type
            // was disabled.
            val anySelected = groups.any { g ->
                (0 until g.length).any { i -> g.isTrackSelected(i) }
            }
            TrackChoice(
                label = "Off",
                selected = !anySelected,
                onActivate = {
                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                        .setTrackTypeDisabled(trackType, true)
                        .clearOverridesOfType(trackType)
                        .build()
                    tracksState.value = player.currentTracks
                },
            )
        }
    }
}
