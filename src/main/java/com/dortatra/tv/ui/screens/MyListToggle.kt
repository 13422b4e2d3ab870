package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.MyListStore

/** "My List" handler: toggles the focused card's id in the
 *  MyListStore and bumps the version counter. */
internal class MyListToggle(
    private val focusedItem: MediaCard,
    private val ctx: Context,
    private val playlistId: String,
    private val myListVersion: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // series are stored by series id, everything else by stream id
        val id = if (focusedItem.kind == "series")
            focusedItem.seriesId else focusedItem.streamId
        // The store is toggled before the version is bumped, so anything reacting to the bump
        // reads the new store state.
        MyListStore.toggle(
            ctx,
            playlistId,
            focusedItem.kind,
            id,
        )
        // bump the version counter
        myListVersion.value = myListVersion.value + 1
    }
}
