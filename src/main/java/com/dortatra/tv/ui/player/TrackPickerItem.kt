/*
 * Builds rows for a track picker list. The "Off" row disables the whole track type and drops its
 * overrides. Each track row re-enables the type and overrides it to one track. Both kinds of row
 * write `player.currentTracks` into the shared `tracksState` afterwards, so the list redraws its
 * selection marks.
 */
package com.dortatra.tv.ui.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

internal class TrackPickerOffItem(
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
            // "Off" is marked selected only when no track in any group is selected; for example,
            // groups of lengths 2 and 1 with nothing selected give `anySelected` = false.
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
    TrackChoice(label, selected) {
        // Re-enabling the type undoes an earlier "Off", which would otherwise keep the chosen
        // track from playing.
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setTrackTypeDisabled(trackType, false)
            .setOverrideForType(TrackSelectionOverride(grp.mediaTrackGroup, ti))
            .build()
        tracksState.value = player.currentTracks
    }
}
