/*
 * Builds the lazy-list item lambda that draws one channel's programmes between the timeline
 * bounds, looked up by the channel's stream id.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.dortatra.tv.data.EpgProgram
import com.dortatra.tv.data.MediaCard

/**
 * A channel with no EPG loaded yet gets an empty row.
 */
internal fun programRowContent(
    channels: List<MediaCard>,
    channelPrograms: SnapshotStateMap<Int, List<EpgProgram>>,
    timelineStart: Long,
    timelineEnd: Long,
): @Composable LazyItemScope.(Int) -> Unit = { idx ->
    val ch = channels[idx]
    val progs = channelPrograms[ch.streamId].orEmpty()
    ProgramsRow(progs, timelineStart, timelineEnd)
}
