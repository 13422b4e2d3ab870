/*
 * Plays live channels and movies full screen with ExoPlayer on a TV, controlled by remote keys
 * instead of on-screen controls. TVPlayerScreen builds a live stream URL from the stored
 * playlist's credentials and a channel's stream id. Channel keys or D-pad up/down step through the
 * cached channel list with wrap-around, and a short banner appears after each zap.
 * MoviePlayerScreen plays a given URL, polls position and duration for a timed info panel, runs a
 * sleep timer counted in minutes and opens a side options pane on Menu. Both screens hide the
 * system bars while shown, take key focus on entry, and release their player when it leaves
 * composition.
 */
package com.dortatra.tv.ui.screens

import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.ui.player.AspectMode
import com.dortatra.tv.ui.player.Pane
import com.dortatra.tv.ui.player.PlayerOptionsMenuPaneContent
import com.dortatra.tv.ui.theme.Black
import com.dortatra.tv.ui.theme.Gold
import com.dortatra.tv.ui.theme.Platinum
import com.dortatra.tv.ui.theme.SurfaceNavy
import kotlinx.coroutines.delay

// --- TV-optimized player: full-bleed video, overlay controls, TV D-pad navigation ---

@Composable
internal fun TVPlayerScreen(
    playlistId: String,
    initialKind: String,
    initialId: Int,
    initialName: String,
    onBack: () -> Unit
) {
    val ctx = LocalContext.current
    val focusRequester = remember { FocusRequester() }
    // Remembered once, so the list stays fixed for this screen; zapping indexes into it, and
    // currentNumber is a 1-based position in it.
    val channels = remember { ctx.cachedLiveChannels() }

    var currentUrl by remember { mutableStateOf("") }
    var currentName by remember { mutableStateOf(initialName) }
    var currentNumber by remember { mutableStateOf(0) }
    var zapLabel by remember { mutableStateOf("") }
    // Bumped on every zap so the banner effect restarts even when the label text repeats; it stays
    // 0 until the first zap, so no banner shows on entry.
    var zapTick by remember { mutableStateOf(0) }

    // The buffer sizes are minimum 50 s, maximum 120 s, 2.5 s before playback starts and 5 s after
    // a rebuffer, in the order DefaultLoadControl takes them. The player is rebuilt, and the old
    // one released by the effect below, when any key changes.
    val player = remember(ctx, playlistId, initialKind, initialId) {
        ExoPlayer.Builder(ctx)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(50_000, 120_000, 2_500, 5_000).build()
            )
            .setHandleAudioBecomingNoisy(true)
            .setAudioAttributes(AudioAttributes.DEFAULT, true)
            .build()
    }
    DisposableEffect(player) { onDispose { player.release() } }

    // Focus is requested inside runCatching because the focus target may not be attached yet, and
    // requestFocus throws in that case.
    LaunchedEffect(Unit) { ctx.hidePlayerUiBars(); runCatching { focusRequester.requestFocus() } }
    DisposableEffect(Unit) { onDispose { ctx.showPlayerUiBars() } }

    // Does nothing if the playlist can no longer be found or the channel is null. A caller may
    // pass zapText to replace the default banner text.
    fun playChannel(ch: MediaCard?, number: Int, zapText: String? = null) {
        val p = PlaylistStore.find(ctx, playlistId) ?: return
        if (ch == null) return
        val url = XtreamApi.liveUrl(p.host, p.username, p.password, ch.streamId)
        currentUrl = url
        currentName = ch.title
        currentNumber = number
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.playWhenReady = true
        // For example, number 7 with title News gives "CH 007  News".
        zapLabel = zapText ?: "CH ${number.toString().padStart(3, '0')}  ${ch.title}"
        zapTick++
    }

    fun chUp() {
        if (channels.isEmpty()) return
        val idx = currentNumber - 1
        // currentNumber 0 means the start channel was not in the list, so up goes to the first
        // entry. Otherwise the index wraps: with 5 channels, number 5 gives idx 4, then (4+1)%5 =
        // 0, which is channel 1.
        val nextIdx = if (idx < 0) 0 else (idx + 1) % channels.size
        playChannel(channels[nextIdx], nextIdx + 1)
    }

    fun chDn() {
        if (channels.isEmpty()) return
        val idx = currentNumber - 1
        // The first entry, an unlisted channel (idx -1) and an out-of-range index all go to the
        // last entry. With 5 channels, number 1 gives idx 0, then index 4, which is channel 5;
        // number 3 gives index 1.
        val prevIdx = if (idx <= 0 || idx > channels.lastIndex) channels.lastIndex else idx - 1
        playChannel(channels[prevIdx], prevIdx + 1)
    }

    DisposableEffect(Unit) {
        // If the playlist is gone, nothing plays and the effect only registers an empty dispose.
        // The start channel plays without bumping zapTick, so no banner appears for it.
        val p = PlaylistStore.find(ctx, playlistId) ?: return@DisposableEffect onDispose {}
        val url = XtreamApi.liveUrl(p.host, p.username, p.password, initialId)
        currentUrl = url
        currentName = initialName
        // 1-based position in the channel list, 0 when the channel is not listed
        currentNumber = channels.indexOfFirst { it.streamId == initialId } + 1
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.playWhenReady = true
        runCatching { focusRequester.requestFocus() }
        onDispose {}
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black)
            .focusRequester(focusRequester).focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only KeyDown events are handled, so a held key repeats through its repeated down
                // events. Returning true consumes the key, and D-pad up/down zap channels just
                // like the dedicated channel keys.
                when (event.key) {
                    Key.ChannelUp     -> { chUp(); true }
                    Key.ChannelDown   -> { chDn(); true }
                    Key.DirectionUp   -> { chUp(); true }
                    Key.DirectionDown -> { chDn(); true }
                    Key.MediaPlayPause  -> {
                        if (player.isPlaying) player.pause() else player.play(); true
                    }
                    else -> false
                }
            }
    ) {
        // Full-bleed video
        AndroidView(factory = { c ->
            val pv = PlayerView(c).apply {
                // The built-in controller is off because all control comes from the key handler on
                // the surrounding Box.
                useController = false
                this.player = player
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                // FIT letterboxes the video to keep its aspect ratio inside the full-screen view.
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
            pv.applyPlayerViewStyling(); c.installNoScrollContainer(pv); pv
        }, modifier = Modifier.fillMaxSize())

        // Channel zap banner — hides itself shortly after each zap
        val zapAlpha by animateFloatAsState(
            targetValue = if (zapLabel.isNotEmpty() && zapTick > 0) 1f else 0f,
            animationSpec = tween(if (zapTick == 0) 0 else 250), label = "zap-a"
        )
        // zapVisible drives the slide animation, while zapAlpha above only fades the gold border.
        var zapVisible by remember { mutableStateOf(false) }
        // A new zapTick cancels the pending delay and starts it again, so rapid zapping keeps the
        // banner up until 1.75 s after the last zap.
        LaunchedEffect(zapTick) {
            if (zapTick > 0) {
                zapVisible = true
                delay(1_750L)
                zapVisible = false
            } else zapVisible = false
        }
        AnimatedVisibility(
            visible = zapVisible,
            enter = slideInVertically(tween(220)) { -it } + fadeIn(tween(220)),
            exit  = slideOutVertically(tween(350)) { -it } + fadeOut(tween(350)),
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 28.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .background(Black.copy(alpha = 0.88f), RoundedCornerShape(12.dp))
                    .drawBehind {
                        // The border alpha follows zapAlpha at half strength, so it peaks at 0.5
                        // once a zap has happened.
                        drawRoundRect(Gold.copy(alpha = zapAlpha * 0.5f), size = size,
                            cornerRadius = CornerRadius(12.dp.toPx()),
                            style = Stroke(width = 1.5.dp.toPx()))
                    }.padding(horizontal = 24.dp, vertical = 14.dp)
            ) {
                Text(zapLabel, style = TextStyle(fontSize = 15.sp, color = Platinum, fontWeight = FontWeight.Medium))
                // getOrNull covers currentNumber 0, which maps to index -1, so an unlisted channel
                // never shows the favorite star.
                val selCard = channels.getOrNull(currentNumber - 1)
                if (selCard?.isFavorite == true) {
                    Canvas(
                        modifier = Modifier.padding(start = 10.dp).size(14.dp)
                    ) { drawStar(ctx, Gold) }
                }
            }
        }
    }
}

private fun formatTime(ms: Long): String {
    // Zero, negative and unknown durations all display as 0:00.
    if (ms <= 0L) return "0:00"
    val totalSec = ms / 1000
    val h = totalSec / 3600
    val m = (totalSec % 3600) / 60
    val s = totalSec % 60
    // The hour field appears only from one hour up: 3,725,000 ms is 3725 s, giving h 1, m 2, s 5,
    // so "1:02:05". 65,000 ms has no hours and gives "1:05".
    return if (h > 0L) {
        String.format("%d:%02d:%02d", h, m, s)
    } else {
        String.format("%d:%02d", m, s)
    }
}

/**
 * Movie player: plays [url] with title, position and duration; the Menu key opens the options.
 * Progress is saved to WatchProgressStore on leaving, under the stream id that ends the URL.
 */
@Composable
internal fun MoviePlayerScreen(url: String, title: String) {
    val ctx = LocalContext.current
    val focusRequester = remember { FocusRequester() }
    // Takes the last path segment up to its first dot: "movie/1234.mkv" gives 1234. A segment that
    // is not numeric gives 0.
    val streamId = remember(url) { url.substringAfterLast('/').substringBefore('.').toIntOrNull() ?: 0 }
    // The player starts loading and playing as soon as it is created, and a new url builds a new
    // player.
    val player = remember(url) {
        ExoPlayer.Builder(ctx).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            playWhenReady = true
        }
    }
    var position by remember { mutableStateOf(0L) }
    var duration by remember { mutableStateOf(0L) }
    var aspectMode by remember { mutableStateOf(AspectMode.FIT) }
    var sleepMinutesLeft by remember { mutableStateOf<Int?>(null) }
    var menuOpen by remember { mutableStateOf(false) }
    var infoTick by remember { mutableStateOf(1) }
    var infoVisible by remember { mutableStateOf(false) }
    val pane = remember { mutableStateOf(Pane.MAIN) }

    // Progress is read from the player before release() runs, since the position and duration come
    // from that player.
    DisposableEffect(player) {
        onDispose {
            WatchProgressStore.save(ctx, streamId, "movie", player.currentPosition, player.duration)
            player.release()
        }
    }
    LaunchedEffect(Unit) { ctx.hidePlayerUiBars(); runCatching { focusRequester.requestFocus() } }
    DisposableEffect(Unit) { onDispose { ctx.showPlayerUiBars() } }
    // Polls every 500 ms for as long as this player is composed; the loop is cancelled with the
    // effect.
    LaunchedEffect(player) {
        while (true) {
            position = player.currentPosition
            // ExoPlayer reports a negative duration until it is known, so it is clamped to 0,
            // which formatTime shows as 0:00.
            duration = player.duration.coerceAtLeast(0L)
            delay(500)
        }
    }
    // Counts down one minute at a time and pauses playback at zero.
    LaunchedEffect(sleepMinutesLeft) {
        // Keyed on the value, so each decrement starts the next one-minute wait. Setting a new
        // value from the menu cancels the wait in progress. Starting from 2, the timer waits 60 s
        // to reach 1, waits again to reach 0, then pauses and clears to null.
        val left = sleepMinutesLeft ?: return@LaunchedEffect
        if (left <= 0) {
            player.pause()
            sleepMinutesLeft = null
        } else {
            delay(60_000)
            sleepMinutesLeft = left - 1
        }
    }
    // infoTick starts at 1, so the panel shows for 5 s on entry; each increment from the menu
    // shows it again for another 5 s.
    LaunchedEffect(infoTick) {
        infoVisible = true
        delay(5_000)
        infoVisible = false
    }
    // The handler is registered only while the menu is open. Back first returns a sub-pane to MAIN
    // and then closes the menu; with the menu closed, Back falls through to the default handling.
    if (menuOpen) BackHandler { if (pane.value != Pane.MAIN) pane.value = Pane.MAIN else menuOpen = false }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black)
            .focusRequester(focusRequester).focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (event.key) {
                    // Resetting to MAIN means the menu always reopens on its main pane.
                    Key.Menu -> { pane.value = Pane.MAIN; menuOpen = !menuOpen; true }
                    Key.MediaPlayPause -> {
                        if (player.isPlaying) player.pause() else player.play(); true
                    }
                    else -> false
                }
            }
    ) {
        // The update block runs on recomposition, so a new aspectMode is applied to the existing
        // view without recreating it.
        AndroidView(
            factory = { c ->
                PlayerView(c).apply { useController = false; this.player = player }
                    .also { it.applyPlayerViewStyling(); c.installNoScrollContainer(it) }
            },
            update = { it.resizeMode = aspectMode.resizeMode },
            modifier = Modifier.fillMaxSize(),
        )
        // The info panel and the time it shows refresh with the 500 ms polling loop while the
        // panel is visible.
        if (infoVisible) Column(
            Modifier.align(Alignment.BottomStart).padding(32.dp)
                .background(Black.copy(alpha = 0.7f), RoundedCornerShape(12.dp)).padding(16.dp)
        ) {
            Text(title, style = TextStyle(fontSize = 22.sp, color = Platinum, fontWeight = FontWeight.Bold))
            Text("${formatTime(position)} / ${formatTime(duration)}", style = TextStyle(fontSize = 15.sp, color = Platinum))
        }
        if (menuOpen) Box(
            Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(380.dp).background(SurfaceNavy.copy(alpha = 0.95f))
        ) {
            // The pane gets the current aspect and sleep state, callbacks to close the menu, show
            // the info panel again and set the aspect and sleep values, and the shared pane state,
            // which Back also reads. The returned content is invoked here.
            PlayerOptionsMenuPaneContent(
                aspectMode, sleepMinutesLeft, { menuOpen = false }, { infoTick++ }, player,
                { aspectMode = it }, { sleepMinutesLeft = it }, pane,
            ).invoke()
        }
    }
}
