/*
 * Composables for the player's options menu, one for each Pane. The main list opens the audio,
 * subtitle, aspect and sleep panes, and each picker reports its choice through a callback. Every
 * line is a TrackChoice, so focus colouring and the tick mark look the same everywhere. The only
 * state the panes hold is TrackPicker's snapshot of the player's tracks. The caller owns the
 * aspect mode, the sleep minutes and which pane is shown.
 */
package com.dortatra.tv.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Format
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import com.dortatra.tv.ui.theme.Cyan
import com.dortatra.tv.ui.theme.SurfaceElev
import com.dortatra.tv.ui.theme.TextPrimary

enum class Pane { MAIN, AUDIO, SUBTITLE, ASPECT, SLEEP }

/**
 * Each mode carries the AspectRatioFrameLayout resize mode to set on a PlayerView. label is the
 * text the menu shows.
 */
enum class AspectMode(val label: String, val resizeMode: Int) {
    FIT("Fit", AspectRatioFrameLayout.RESIZE_MODE_FIT),
    FILL("Stretch", AspectRatioFrameLayout.RESIZE_MODE_FILL),
    ZOOM("Zoom", AspectRatioFrameLayout.RESIZE_MODE_ZOOM),
}

/** One focusable line of the options menu; a selected line is marked with a tick. */
@Composable
internal fun TrackChoice(label: String, selected: Boolean, onActivate: () -> Unit) {
    // Focus is remembered separately for each line and is used only to colour that line and its
    // background.
    var focused by remember { mutableStateOf(false) }
    Text(
        (if (selected) "✓ " else "") + label,
        color = if (focused) Cyan else TextPrimary,
        fontSize = 16.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier.fillMaxWidth()
            .background(if (focused) SurfaceElev else Color.Transparent)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onActivate)
            .padding(horizontal = 12.dp, vertical = 8.dp),
    )
}

@Composable
private fun PaneTitle(title: String) = Text(title, color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)

@Composable
internal fun MainPane(
    aspectMode: AspectMode,
    sleepMinutesLeft: Int?,
    onShowAudio: () -> Unit,
    onShowSubtitles: () -> Unit,
    onShowAspect: () -> Unit,
    onShowSleep: () -> Unit,
    onShowInfo: () -> Unit,
) {
    PaneTitle("Options")
    TrackChoice("Audio", false, onShowAudio)
    TrackChoice("Subtitles", false, onShowSubtitles)
    TrackChoice("Aspect: ${aspectMode.label}", false, onShowAspect)
    // null minutes means no timer is running, and the line shows "Off".
    TrackChoice("Sleep timer: " + (sleepMinutesLeft?.let { "$it min left" } ?: "Off"), false, onShowSleep)
    TrackChoice("Info", false, onShowInfo)
}

/**
 * Falls back from the format's label to its language, then to a 1-based number. Index 0 with
 * neither shows "Track 1".
 */
private fun trackLabel(f: Format, ti: Int) = f.label ?: f.language ?: "Track ${ti + 1}"

/** The player's tracks of one type; with allowOff an "Off" line disables the type. */
@Composable
internal fun TrackPicker(title: String, player: ExoPlayer, trackType: Int, allowOff: Boolean = false, onBack: () -> Unit) {
    // The tracks are read once, when the picker is first composed, and kept in state. The same
    // holder is passed to the Off row and to every track row.
    val tracksState = remember { mutableStateOf(player.currentTracks) }
    val groups = tracksState.value.groups.filter { it.type == trackType }
    PaneTitle(title)
    LazyColumn {
        item { TrackChoice("Back", false, onBack) }
        if (allowOff) item { TrackPickerOffItem(groups, player, trackType, tracksState).invoke(this) }
        // Each group of the requested type adds one row per track, with ti as the index inside
        // that group. The rows are not keyed.
        groups.forEach { grp ->
            items(grp.length) { ti ->
                TrackPickerItem(trackLabel(grp.getTrackFormat(ti), ti), grp.isTrackSelected(ti), player, trackType, grp, ti, tracksState)
            }
        }
    }
}

@Composable
internal fun AspectPicker(current: AspectMode, onSelect: (AspectMode) -> Unit, onBack: () -> Unit) {
    PaneTitle("Aspect")
    TrackChoice("Back", false, onBack)
    // Modes are listed in enum declaration order, and only the current mode is ticked.
    AspectMode.entries.forEach { m -> TrackChoice(m.label, m == current) { onSelect(m) } }
}

@Composable
internal fun SleepPicker(currentMinutesLeft: Int?, onSelect: (Int?) -> Unit, onBack: () -> Unit) {
    PaneTitle("Sleep timer")
    TrackChoice("Back", false, onBack)
    TrackChoice("Off", currentMinutesLeft == null) { onSelect(null) }
    // The preset lines are never ticked, even while a timer runs, because the current value is the
    // minutes left rather than the preset that was picked.
    listOf(15, 30, 60, 90).forEach { m -> TrackChoice("$m min", false) { onSelect(m) } }
}
