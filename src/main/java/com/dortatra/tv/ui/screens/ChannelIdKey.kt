package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

// Lazy list key of a channel row.
internal class ChannelIdKey(private val channels: List<MediaCard>) : (Int) -> Any {
    /**
     * Channel ids must be unique; lazy lists reject duplicate keys.
     */
    override fun invoke(idx: Int): Any = channels[idx].id
}
