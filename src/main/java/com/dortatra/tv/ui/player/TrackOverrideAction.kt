/*
 * Wraps forcing one track as a no-argument function. It turns the track type back on, sets an
 * override for track `ti` of `grp`, and then copies the player's current tracks into `tracksState`
 * so observers recompose.
 */
package com.dortatra.tv.ui.player

import androidx.compose.runtime.MutableState
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

private class TrackOverrideAction(
    private val player: ExoPlayer,
    private val trackType: Int,
    private val grp: Tracks.Group,
    private val ti: Int,
    private val tracksState: MutableState<Tracks>,
) : () -> Unit {

    override fun invoke() {
        // The type is re-enabled first because an override would have no effect while that type
        // stays disabled.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(trackType, false)
            .setOverrideForType(
                TrackSelectionOverride(grp.mediaTrackGroup, ti),
            )
            .build()
        tracksState.value = player.currentTracks
    }
}
