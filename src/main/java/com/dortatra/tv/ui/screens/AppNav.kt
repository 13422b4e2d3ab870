/*
 * Navigation routes and the helpers that build them. The details route carries the whole MediaCard
 * as URL-encoded JSON, so the details screen needs no lookup. The live player instead receives its
 * channel list through NavState, which playLive must fill before it navigates. The last segment of
 * the player route chooses between the live player and the movie player.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.NavState
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.moshi

private val cardAdapter = moshi.adapter(MediaCard::class.java)

/**
 * The card's JSON is encoded so that characters inside it, such as slashes in an image URL, cannot
 * split the route into extra segments.
 */
internal fun NavController.openDetails(playlistId: String, card: MediaCard) =
    navigate("details/$playlistId/${Uri.encode(cardAdapter.toJson(card))}")

/** Plays channel [idx] of [channels] in the live player, as a click on a channel row does. */
internal fun NavController.playLive(playlistId: String, playlist: Playlist, channels: List<MediaCard>, idx: Int) {
    // NavState has to be filled before navigate, because the player destination reads it when that
    // destination is composed.
    NavState.liveChannels = channels
    NavState.rememberPlayback(idx)
    NavState.browsePlaylistId = playlistId
    // idx must be a valid index into channels, or this line throws.
    val ch = channels[idx]
    val url = XtreamApi.liveUrl(playlist.host, playlist.username, playlist.password, ch.streamId)
    // URL and title are encoded so slashes in them cannot split the route's path segments.
    navigate("player/$playlistId/${Uri.encode(url)}/${Uri.encode(ch.title)}/true")
}

@Composable
fun AppNavGraph() {
    val nav = rememberNavController()
    NavHost(nav, startDestination = "start") {
        composable("start") { StartScreen(nav) }
        composable("add") { AddAccountScreen(nav) }
        composable("browse/{playlistId}/{kind}") { e ->
            val id = e.arguments?.getString("playlistId").orEmpty()
            // Any kind other than live or search, such as movie or series, goes to the VOD
            // browser.
            when (val kind = e.arguments?.getString("kind").orEmpty()) {
                "live" -> LiveTvScreen(nav, id)
                "search" -> SearchScreen(nav, id)
                else -> VodBrowseScreen(nav, id, kind)
            }
        }
        composable("details/{playlistId}/{card}") { e ->
            val card = cardAdapter.fromJson(e.arguments?.getString("card").orEmpty())
            // A card that decodes to null leaves this destination empty.
            if (card != null) TVMovieDetailScreen(nav, e.arguments?.getString("playlistId").orEmpty(), card)
        }
        composable("player/{playlistId}/{url}/{title}/{live}") { e ->
            val a = e.arguments!!
            val title = a.getString("title").orEmpty()
            if (a.getString("live") == "true") {
                // The live player takes its stream id from NavState and ignores the url segment.
                // With no valid index it receives 0.
                val ch = NavState.liveChannels.getOrNull(NavState.playbackIndex)
                TVPlayerScreen(a.getString("playlistId").orEmpty(), "live", ch?.streamId ?: 0, title) { nav.popBackStack() }
            } else {
                // Only the movie player uses the url segment.
                MoviePlayerScreen(a.getString("url").orEmpty(), title)
            }
        }
    }
}
