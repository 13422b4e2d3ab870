/*
 * Renders the player's options menu as a padded column whose content depends on a shared
 * `MutableState<Pane>`: the main list, one of two track pickers, or the aspect or sleep picker.
 * Callbacks passed to `MainPane` move to a sub-pane by writing `pane.value`, and each sub-pane's
 * back callback writes `Pane.MAIN`. Aspect and sleep choices go straight to the caller's
 * callbacks, while both track pickers work on the `ExoPlayer` directly. Because `pane` is owned by
 * the caller, the open sub-pane survives recreating this object with new values.
 */
package com.dortatra.tv.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerOptionsMenuPaneContent(
    private val aspectMode: AspectMode,
    private val sleepMinutesLeft: Int?,
    private val onDismiss: () -> Unit,
    private val onShowInfo: () -> Unit,
    private val player: ExoPlayer,
    private val onAspectChange: (AspectMode) -> Unit,
    private val onSleepChange: (Int?) -> Unit,
    private val pane: MutableState<Pane>,
) {

    @Composable
    operator fun invoke() {
        Column(
            Modifier.padding(28.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Reading `pane.value` during composition subscribes this block, so any write from a
            // child lambda recomposes it into the other branch.
            when (pane.value) {
                // The navigation lambdas are remembered so they keep one identity across
                // recompositions; the info lambda is keyed on both callbacks so it is rebuilt when
                // either changes.
                Pane.MAIN -> MainPane(
                    aspectMode = aspectMode,
                    sleepMinutesLeft = sleepMinutesLeft,
                    onShowAudio = remember { { pane.value = Pane.AUDIO } },
                    onShowSubtitles = remember { { pane.value = Pane.SUBTITLE } },
                    onShowAspect = remember { { pane.value = Pane.ASPECT } },
                    onShowSleep = remember { { pane.value = Pane.SLEEP } },
                    onShowInfo = remember(onDismiss, onShowInfo) {
                        {
                            // The menu is dismissed before the info action runs, so `onShowInfo`
                            // is called with the menu already closed.
                            onDismiss()
                            onShowInfo()
                        }
                    },
                )
                Pane.AUDIO -> TrackPicker(
                    title = "Audio track",
                    player = player,
                    trackType = C.TRACK_TYPE_AUDIO,
                    onBack = remember { { pane.value = Pane.MAIN } },
                )
                // Only the subtitle picker passes `allowOff`, so audio cannot be switched off from
                // this menu.
                Pane.SUBTITLE -> TrackPicker(
                    title = "Subtitles",
                    player = player,
                    trackType = C.TRACK_TYPE_TEXT,
                    allowOff = true,
                    onBack = remember { { pane.value = Pane.MAIN } },
                )
                Pane.ASPECT -> AspectPicker(
                    current = aspectMode,
                    onSelect = onAspectChange,
                    onBack = remember { { pane.value = Pane.MAIN } },
                )
                Pane.SLEEP -> SleepPicker(
                    currentMinutesLeft = sleepMinutesLeft,
                    onSelect = onSleepChange,
                    onBack = remember { { pane.value = Pane.MAIN } },
                )
            }
        }
    }
}
