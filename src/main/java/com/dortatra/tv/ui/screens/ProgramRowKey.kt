package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

// Lazy list key of a channel's programme row.
internal class ProgramRowKey(private val channels: List<MediaCard>) : (Int) -> Any {
    /**
     * The prefix keeps these keys distinct from the bare channel-id row keys.
     */
    override fun invoke(idx: Int): Any = "prog-${channels[idx].id}"
}
