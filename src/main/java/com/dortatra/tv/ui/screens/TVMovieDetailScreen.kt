package com.dortatra.tv.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.MyListStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.TmdbApi
import com.dortatra.tv.data.TmdbCastMember
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.listId
import com.dortatra.tv.ui.theme.Gold
import com.dortatra.tv.ui.theme.TextPrimary
import com.dortatra.tv.ui.theme.TextSecondary
import kotlinx.coroutines.launch

/** Details of a movie or series: poster, Play, My List, and from TMDB the trailer and the cast. */
@Composable
fun TVMovieDetailScreen(nav: NavController, playlistId: String, card: MediaCard) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val playlist = remember { PlaylistStore.find(ctx, playlistId) }
    val trailerVideoId = remember { mutableStateOf<String?>(null) }
    val cast = remember { mutableStateOf(emptyList<TmdbCastMember>()) }
    val castDialog = remember { mutableStateOf<CastDialogState?>(null) }
    val myListVersion = remember { mutableStateOf(0) }
    val inList = remember(myListVersion.value) { MyListStore.isInList(ctx, playlistId, card.kind, card.listId) }

    // TMDB is optional: when it fails, the screen simply has no trailer and no cast.
    LaunchedEffect(card.id) {
        runCatching {
            val tmdbId = TmdbApi.searchId(card.kind, card.title) ?: return@runCatching
            TmdbApi.videos(card.kind, tmdbId).firstOrNull { it.site == "YouTube" && it.type == "Trailer" }
                ?.let { TrailerVideoSetter(trailerVideoId)(it.key) }
            cast.value = TmdbApi.cast(card.kind, tmdbId)
        }
    }

    fun openCast(member: TmdbCastMember) {
        castDialog.value = CastDialogState(member, emptyList(), loading = true)
        scope.launch {
            val titles = runCatching { TmdbApi.personTitles(member.id) }.getOrDefault(emptyList()).map { it.lowercase() }.toSet()
            val library = playlist?.let { p ->
                runCatching { XtreamApi.getAllStreams(p.host, p.username, p.password, "movie") }.getOrNull()
            }.orEmpty()
            val matches = library.filter { it.title.lowercase() in titles }
            if (castDialog.value?.member != member) return@launch
            castDialog.value = CastDialogState(
                member, matches, loading = false,
                notice = if (matches.isEmpty()) "No titles with ${member.name} in your library." else null,
            )
        }
    }

    Row(Modifier.fillMaxSize().padding(48.dp), horizontalArrangement = Arrangement.spacedBy(32.dp)) {
        SubcomposeAsyncImage(
            model = card.image, contentDescription = card.title, modifier = Modifier.size(240.dp, 360.dp),
            loading = detailPosterLoading, error = detailPosterError, contentScale = ContentScale.Crop,
        )
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(card.title, color = TextPrimary, fontSize = 32.sp)
            card.rating?.let { Text("★ $it", color = Gold) }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                if (card.kind == "movie" && playlist != null) Button(onClick = {
                    val url = XtreamApi.movieUrl(playlist.host, playlist.username, playlist.password, card.streamId, card.streamType)
                    nav.navigate("player/$playlistId/${Uri.encode(url)}/${Uri.encode(card.title)}/false")
                }) { Text("Play") }
                OutlinedButton(onClick = MyListToggle(card, ctx, playlistId, myListVersion)) {
                    Text(if (inList) "Remove from My List" else "Add to My List")
                }
                trailerVideoId.value?.let { key ->
                    OutlinedButton(onClick = {
                        runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$key"))) }
                    }) { Text("Trailer") }
                }
            }
            if (cast.value.isNotEmpty()) {
                Text("Cast", color = TextSecondary)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(cast.value, key = { it.id }) { m -> TextButton(onClick = { openCast(m) }) { Text(m.name) } }
                }
            }
        }
    }

    castDialog.value?.let { st ->
        AlertDialog(
            onDismissRequest = { castDialog.value = null },
            confirmButton = { TextButton(onClick = { castDialog.value = null }) { Text("Close") } },
            title = { Text(st.member.name) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    when {
                        st.loading -> Text("Loading…")
                        st.notice != null -> Text(st.notice)
                        else -> st.matches.forEach { m ->
                            TextButton(onClick = { castDialog.value = null; nav.openDetails(playlistId, m) }) { Text(m.title) }
                        }
                    }
                }
            },
        )
    }
}
