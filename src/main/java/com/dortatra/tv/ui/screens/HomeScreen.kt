/*
 * The app's first screen. StartScreen takes the first saved account and shows its home, or shows a
 * prompt to add an account. HomeScreen keeps four card lists in state, has loadMainMenuRows fill
 * them for the account, and lays them out as horizontal rows under a tab bar. Live cards start
 * playback directly through playLive, and every other card opens the details route. A row with no
 * cards is not drawn, so only the tab bar shows until loading fills the state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.theme.Cyan
import com.dortatra.tv.ui.theme.TextPrimary

/** With no saved account it offers "Add account"; otherwise the home of the first account. */
@Composable
fun StartScreen(nav: NavController) {
    val ctx = LocalContext.current
    // The account list is read once and remembered, not read again on recomposition. Only the
    // first account in saved order is used.
    val playlist = remember { PlaylistStore.all(ctx).firstOrNull() }
    // With an account present, the home is drawn inside this same destination, so the route stays
    // "start".
    if (playlist != null) return HomeScreen(nav, playlist)
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("DortaTra TV", color = Cyan, fontSize = 40.sp)
            Text("Sign in to your IPTV portal to start watching.", color = TextPrimary)
            Button(onClick = { nav.navigate("add") }, modifier = Modifier.padding(top = 24.dp)) { Text("Add account") }
        }
    }
}

@Composable
fun HomeScreen(nav: NavController, playlist: Playlist) {
    val liveNow = remember { mutableStateOf(emptyList<MediaCard>()) }
    val movies = remember { mutableStateOf(emptyList<Pair<String, List<MediaCard>>>()) }
    val trendingRow = remember { mutableStateOf(emptyList<MediaCard>()) }
    val seriesRow = remember { mutableStateOf(emptyList<MediaCard>()) }
    // Keyed on the account id, so loading runs again only when the account changes. The four state
    // holders are handed over for loadMainMenuRows to fill.
    LaunchedEffect(playlist.id) { loadMainMenuRows(playlist, liveNow, movies, trendingRow, seriesRow) }
    val id = playlist.id
    // Each route matches the browse/{playlistId}/{kind} pattern in AppNavGraph. Home has no route
    // because it is this screen.
    val tabs = listOf(
        NavTab("home", "Home", Icons.Default.Home, null),
        NavTab("live", "Live TV", Icons.Default.LiveTv, "browse/$id/live"),
        NavTab("movie", "Movies", Icons.Default.Movie, "browse/$id/movie"),
        NavTab("series", "Series", Icons.Default.Tv, "browse/$id/series"),
        NavTab("search", "Search", Icons.Default.Search, "browse/$id/search"),
    )
    val openCard = { c: MediaCard -> nav.openDetails(id, c) }
    Column(Modifier.fillMaxSize().padding(horizontal = 32.dp, vertical = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Live and Search go through their own actions. The other tabs navigate to their
            // route, and Home's null route makes its tab do nothing.
            for (t in tabs) TextButton(onClick = {
                when (t.key) {
                    "live" -> BrowseLiveAction(nav, id)()
                    "search" -> BrowseSearchAction(nav, id)()
                    else -> t.route?.let { nav.navigate(it) }
                }
            }) {
                Icon(t.icon, contentDescription = null)
                Spacer(Modifier.width(6.dp))
                Text(t.label)
            }
            Spacer(Modifier.weight(1f))
            // An empty nickname falls back to the username.
            Text(playlist.nickname.ifEmpty { playlist.username }, color = TextPrimary)
            TextButton(onClick = { nav.navigate("add") }) { Text("Add account") }
        }
        LazyColumn {
            // The whole live row is passed with the clicked index, so NavState receives the row as
            // its channel list.
            item { CardRow("Live now", liveNow.value) { i -> nav.playLive(id, playlist, liveNow.value, i) } }
            // One row per named movie group, in the order the loader stored them.
            items(movies.value) { (name, cards) -> CardRow(name, cards) { openCard(cards[it]) } }
            item { CardRow("Trending", trendingRow.value) { openCard(trendingRow.value[it]) } }
            item { CardRow("Series", seriesRow.value) { openCard(seriesRow.value[it]) } }
        }
    }
}

@Composable
private fun CardRow(title: String, cards: List<MediaCard>, onClick: (Int) -> Unit) {
    // An empty row draws nothing, header included.
    if (cards.isEmpty()) return
    Column {
        RowHeader(title)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Progress is fixed at 0 and isInList at false, so home cards never show a progress
            // bar or the My List mark.
            itemsIndexed(cards, key = ItemKey) { i, c -> CompactPoster(c, 0f, false) { onClick(i) } }
        }
    }
}
