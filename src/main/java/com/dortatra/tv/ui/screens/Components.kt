/*
 * Shared building blocks for the TV screens: a focus-frame modifier for D-pad navigation, the
 * poster card, sidebar and channel rows, and the EPG timeline row. Each element keeps its own
 * focus state through tvFocus, and activation goes through clickableWithEnter, so cards and rows
 * share one look and one way to be chosen. ProgramsRow turns programme times into Row weights, so
 * widths are proportional to time and no dp arithmetic is needed.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.EpgProgram
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.ui.theme.BorderSlate
import com.dortatra.tv.ui.theme.Cyan
import com.dortatra.tv.ui.theme.Gold
import com.dortatra.tv.ui.theme.SurfaceElev
import com.dortatra.tv.ui.theme.SurfaceNavy
import com.dortatra.tv.ui.theme.TextPrimary
import com.dortatra.tv.ui.theme.TextSecondary

/** A cyan frame while focused, so the D-pad position shows; also reports focus to [onFocused]. */
internal fun Modifier.tvFocus(onFocused: () -> Unit = {}): Modifier = composed {
    // composed gives every element that uses this modifier its own remembered focus flag.
    var focused by remember { mutableStateOf(false) }
    // onFocused fires each time focus is gained, never when it is lost.
    onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocused() }
        .border(2.dp, if (focused) Cyan else Color.Transparent, RoundedCornerShape(8.dp))
}

@Composable
fun RowHeader(title: String, onMore: () -> Unit = RowHeaderNoOp) {
    Text(
        title, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp).clickableWithEnter(onMore),
    )
}

@Composable
fun PosterMissing() {
    // Fills whatever box the caller provides, with the icon and label centred in it.
    Box(Modifier.fillMaxSize().background(SurfaceElev), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Default.Movie, contentDescription = null, tint = TextSecondary)
            Text("No poster", color = TextSecondary, fontSize = 12.sp)
        }
    }
}

/** A poster card with its title, a watch-progress bar and the My List mark. */
@Composable
fun CompactPoster(
    item: MediaCard,
    progressRatio: Float,
    isInList: Boolean,
    modifier: Modifier = Modifier,
    onFocused: () -> Unit = {},
    onClick: () -> Unit,
) {
    // Fixed 140 dp width. The poster box below keeps a 2:3 ratio, so it is about 210 dp tall. The
    // focus border sits outside the padding.
    Column(modifier.width(140.dp).tvFocus(onFocused).clickableWithEnter(onClick).padding(4.dp)) {
        Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(6.dp))) {
            // Crop fills the 2:3 box even when the image has a different ratio.
            SubcomposeAsyncImage(
                item.image, item.title, Modifier.fillMaxSize(), loading = cardPosterLoading, error = cardPosterError, contentScale = ContentScale.Crop,
            )
            if (isInList) Text("✓ My List", color = Color.Black, fontSize = 11.sp,
                modifier = Modifier.align(Alignment.TopEnd).background(Gold).padding(horizontal = 4.dp))
            // The bar appears only for a ratio above 0, so unwatched titles show no bar. A ratio
            // of 0.25 fills a quarter of the width.
            if (progressRatio > 0f) LinearProgressIndicator({ progressRatio }, Modifier.align(Alignment.BottomStart).fillMaxWidth().height(4.dp), Cyan, BorderSlate)
        }
        Text(item.title, color = TextPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** One line of a sidebar: a category, or a divider. */
data class SidebarEntry(val id: String, val label: String, val isDivider: Boolean = false)

/**
 * getValue throws when no requester has been registered for index i.
 */
internal fun Map<Int, FocusRequester>.sidebarRequesterFor(i: Int): FocusRequester = getValue(i)

@Composable
fun SidebarRow(entry: SidebarEntry, isSelected: Boolean, modifier: Modifier, onFocus: () -> Unit, onEnter: () -> Unit) {
    Text(
        entry.label,
        color = if (isSelected) Cyan else TextPrimary,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        modifier = modifier.fillMaxWidth().tvFocus(onFocus).clickableWithEnter(onEnter).padding(horizontal = 16.dp, vertical = 10.dp),
    )
}

/** A numbered channel line of the live list; favourites carry a star. */
@Composable
fun ChannelRowCell(number: Int, card: MediaCard, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(56.dp).tvFocus().clickableWithEnter(onClick).padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Numbers are zero-padded to three digits, so 7 shows as 007 and 1234 stays 1234.
        Text(number.toString().padStart(3, '0'), color = TextSecondary, fontSize = 14.sp)
        Text(card.title, color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        // isFavorite is not stored on the card. LiveTvScreen sets it from MyListStore before
        // showing the rows.
        if (card.isFavorite) Text("★", color = Gold)
    }
}

/** A channel's programmes laid on the timeline [start, end), each as wide as its share of it. */
@Composable
fun ProgramsRow(progs: List<EpgProgram>, start: Long, end: Long) {
    Row(Modifier.fillMaxWidth().height(56.dp).padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
        // t is the time up to which the row has been laid out so far.
        var t = start
        // Sorting by start lets overlap be trimmed. A programme that starts before the previous
        // one ends is moved to start at t.
        for (p in progs.sortedBy { it.start }) {
            // Programmes are clipped to the window. One that lies wholly before t or after end
            // gets to <= from and is skipped.
            val from = maxOf(p.start, t)
            val to = minOf(p.end, end)
            if (to <= from) continue
            // A gap before a programme becomes an empty spacer weighted by the gap's length.
            // Example: a window of 0 to 180 minutes with one programme from 30 to 90 gives weights
            // 30, 60 and a trailing 90, so the widths are 1/6, 1/3 and 1/2.
            if (from > t) Box(Modifier.weight((from - t).toFloat()))
            Box(Modifier.weight((to - from).toFloat()).fillMaxHeight().background(SurfaceNavy, RoundedCornerShape(4.dp)).border(1.dp, BorderSlate, RoundedCornerShape(4.dp)).padding(6.dp)) {
                Text(p.title, color = TextPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            t = to
        }
        // Whatever remains of the window after the last programme becomes a trailing spacer, so
        // programme widths stay proportional to the whole window.
        if (t < end) Box(Modifier.weight((end - t).toFloat()))
    }
}
