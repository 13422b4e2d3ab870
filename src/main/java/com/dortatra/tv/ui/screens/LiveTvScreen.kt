/*
 * The live TV browser: a sidebar with All channels, Favorites and the portal's categories, a muted
 * preview player, and side-by-side lists of channels and their programme timelines. Picking a
 * sidebar entry restarts the channel load for that entry. The result flows into shown, which marks
 * favourites from MyListStore, and shown in turn drives the EPG fetches and both lists. Focusing a
 * channel row restarts the preview with that channel. The Menu key toggles the channel's favourite
 * and bumps myListVersion so shown is recomputed. Category lists are cached in map while the
 * screen stays.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import com.dortatra.tv.data.EpgProgram
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.MyListStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamCategory
import com.dortatra.tv.ui.theme.TextSecondary
import kotlinx.coroutines.launch

/**
 * Sidebar ids of the two built-in entries. A portal category id equal to either would be taken as
 * the built-in entry, and would repeat a key in the sidebar list.
 */
private const val ALL = "all"
private const val FAVORITES = "favorites"

/** Live TV: categories and Favorites beside the chosen channels and their programmes. */
@Composable
fun LiveTvScreen(nav: NavController, playlistId: String) {
    val ctx = LocalContext.current
    // An unknown account id draws nothing.
    val playlist = remember { PlaylistStore.find(ctx, playlistId) } ?: return
    val categories = remember { mutableStateOf(emptyList<XtreamCategory>()) }
    val loadingCats = remember { mutableStateOf(true) }
    val map = remember { mutableStateMapOf<String, List<MediaCard>>() }
    val channels = remember { mutableStateOf(emptyList<MediaCard>()) }
    val allChannelsForFavorites = remember { mutableStateOf(emptyList<MediaCard>()) }
    val loadingChans = remember { mutableStateOf(true) }
    val selected = remember { mutableStateOf(ALL) }
    val myListVersion = remember { mutableStateOf(0) }
    val channelPrograms = remember { mutableStateMapOf<Int, List<EpgProgram>>() }
    val focused = remember { mutableStateOf<MediaCard?>(null) }

    // Categories load once for the screen's lifetime.
    LaunchedEffect(Unit) { loadLiveCategories(playlist, categories, loadingCats) }
    // Keyed on the selection, so each new choice cancels the previous load and starts its own.
    LaunchedEffect(selected.value) {
        loadingChans.value = true
        when (val sel = selected.value) {
            ALL -> loadChannelsAndFavorites(playlist, allChannelsForFavorites, channels, loadingChans)
            FAVORITES -> loadAllChannelsForFavorites(playlist, allChannelsForFavorites, loadingChans)
            else -> map[sel]?.let { channels.value = it; loadingChans.value = false }
                ?: categories.value.firstOrNull { it.category_id == sel }?.let { loadCategoryChannels(playlist, it, map, channels, loadingChans) }
        }
    }
    // myListVersion serves only as a key. Bumping it forces a recompute after a toggle, because
    // MyListStore is not Compose state.
    val shown = remember(selected.value, channels.value, allChannelsForFavorites.value, myListVersion.value) {
        val favorites = selected.value == FAVORITES
        val marked = (if (favorites) allChannelsForFavorites else channels).value
            .map { it.copy(isFavorite = MyListStore.isInList(ctx, playlistId, "live", it.streamId)) }
        // Favorites filter the full channel list rather than one category, so a favourite from any
        // category appears.
        if (favorites) marked.filter { it.isFavorite } else marked
    }
    LaunchedEffect(shown) {
        // Each channel without programmes gets its own child coroutine. runCatching keeps one
        // channel's failure from stopping the others, and that channel's timeline stays empty.
        for (ch in shown) if (ch.streamId !in channelPrograms) launch { runCatching { fetchChannelEpg(playlist, ch, channelPrograms) } }
    }

    // Muted preview of the focused channel.
    val previewPlayer = remember { ExoPlayer.Builder(ctx).build().apply { volume = 0f } }
    // Keyed on the single remembered player, so this effect is disposed only when the screen
    // leaves composition.
    DisposableEffect(previewPlayer) { ChannelPreviewDisposable(previewPlayer) }
    LaunchedEffect(focused.value) {
        // With no focused channel, the preview is left as it is.
        val ch = focused.value ?: return@LaunchedEffect
        previewPlayer.setMediaItem(MediaItem.fromUri(XtreamApi.liveUrl(playlist.host, playlist.username, playlist.password, ch.streamId)))
        previewPlayer.prepare()
        previewPlayer.playWhenReady = true
    }

    // Rounds the current time down to a whole half hour (1800000 ms), so 10:47 becomes 10:30. The
    // value is remembered, so the timeline does not move while the screen stays.
    val timelineStart = remember { System.currentTimeMillis() / 1_800_000 * 1_800_000 }
    // The window spans three hours from that point, for example 10:30 to 13:30.
    val timelineEnd = timelineStart + 3 * 3_600_000
    val entries = listOf(SidebarEntry(ALL, "All channels"), SidebarEntry(FAVORITES, "Favorites")) +
        categories.value.map { SidebarEntry(it.category_id, it.category_name) }

    Row(Modifier.fillMaxSize().padding(24.dp)) {
        LazyColumn(Modifier.width(220.dp).fillMaxHeight()) {
            // Keyed by id, so the two built-in ids and the category ids must all be distinct.
            items(entries, key = { it.id }) { e ->
                SidebarRow(e, e.id == selected.value, Modifier, onFocus = {}, onEnter = { selected.value = e.id })
            }
        }
        Column(Modifier.weight(1f).padding(start = 16.dp)) {
            // The factory runs once. The view shows the shared preview player without playback
            // controls.
            AndroidView(
                factory = { c -> PlayerView(c).apply { useController = false; player = previewPlayer; applyPlayerViewStyling(); c.installNoScrollContainer(this) } },
                modifier = Modifier.width(320.dp).height(180.dp),
            )
            // The empty message appears only after loading ends, so a list that is empty during a
            // load is not reported.
            if (!loadingChans.value && shown.isEmpty()) Text("No channels here.", color = TextSecondary)
            Row(Modifier.padding(top = 12.dp)) {
                LazyColumn(Modifier.width(300.dp)) {
                    // Channel rows and programme rows both index into shown, so row idx in one
                    // list matches row idx in the other.
                    items(shown.size, key = ChannelIdKey(shown)) { idx ->
                        val row = this
                        Box(
                            Modifier
                                .onFocusChanged { if (it.hasFocus) focused.value = shown[idx] }
                                .onPreviewKeyEvent {
                                    // The Menu key adds the channel to Favorites or takes it out.
                                    if (it.type != KeyEventType.KeyDown || it.key != Key.Menu) return@onPreviewKeyEvent false
                                    // MyListToggle returns the action, and the trailing () runs
                                    // it. Returning true consumes the key so it goes no further.
                                    MyListToggle(shown[idx], ctx, playlistId, myListVersion)()
                                    true
                                }
                        ) { channelRowsContent(shown, playlist, playlistId, nav)(row, idx) }
                    }
                }
                LazyColumn(Modifier.weight(1f)) {
                    // This list scrolls on its own. It lines up with the channel list only through
                    // the shared index.
                    items(shown.size, key = ProgramRowKey(shown), itemContent = programRowContent(shown, channelPrograms, timelineStart, timelineEnd))
                }
            }
        }
    }
}
