package com.dortatra.tv.ui.screens

import androidx.navigation.NavController

// Opens the live browse screen of the playlist
internal class BrowseLiveAction(
    private val nav: NavController,
    private val playlistId: String,
) : () -> Unit {
    override fun invoke() {
        // The route must match a destination pattern in the navigation graph, or navigate throws.
        nav.navigate("browse/$playlistId/live")
    }
}
