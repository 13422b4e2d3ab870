package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

/** Trailer-key callback that stores the resolved trailer video id in
 *  the state var. */
internal class TrailerVideoSetter(private val trailerVideoId: MutableState<String?>) : (String) -> Unit {
    override fun invoke(vid: String) {
        // Each call overwrites the previous id, so the last resolved key wins.
        trailerVideoId.value = vid
    }
}
