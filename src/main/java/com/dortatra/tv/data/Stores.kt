/*
 * Small persistent stores kept in SharedPreferences, plus one in-memory hand-off object.
 * PlaylistStore keeps the whole account list as one JSON string. MyListStore keeps a string set
 * per account and kind. WatchProgressStore keeps one float per kind and stream. Each call reads
 * the preferences again, so these objects cache nothing between calls. NavState lives only in
 * memory and is lost when the process ends.
 */
package com.dortatra.tv.data

import android.content.Context
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import java.util.UUID

@JsonClass(generateAdapter = true)
data class Playlist(
    val id: String,
    val nickname: String,
    val username: String,
    val password: String,
    val host: String,
)

/** Saved accounts, in the order they were added. */
object PlaylistStore {
    private val adapter = moshi.adapter<List<Playlist>>(Types.newParameterizedType(List::class.java, Playlist::class.java))
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("playlists", Context.MODE_PRIVATE)

    fun newId(): String = UUID.randomUUID().toString()
    /**
     * No saved value, or a saved JSON null, gives an empty list.
     */
    fun all(ctx: Context): List<Playlist> = prefs(ctx).getString("list", null)?.let(adapter::fromJson).orEmpty()
    /**
     * Appends by rewriting the whole JSON list with apply, which writes asynchronously. No
     * duplicate check is made.
     */
    fun add(ctx: Context, p: Playlist) = prefs(ctx).edit().putString("list", adapter.toJson(all(ctx) + p)).apply()
    fun find(ctx: Context, id: String): Playlist? = all(ctx).firstOrNull { it.id == id }
}

/** "My List" and live favourites: ids per account and kind. */
object MyListStore {
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("mylist", Context.MODE_PRIVATE)
    private fun ids(ctx: Context, key: String) = prefs(ctx).getStringSet(key, emptySet()).orEmpty()

    fun isInList(ctx: Context, playlistId: String, kind: String, id: Int) = id.toString() in ids(ctx, "$playlistId/$kind")
    fun toggle(ctx: Context, playlistId: String, kind: String, id: Int) {
        val key = "$playlistId/$kind"
        // Builds a new set instead of changing the one getStringSet returned, because the returned
        // set must not be mutated. Example: {"3"} toggled with 5 gives {"3","5"}, and toggling 3
        // then gives {"5"}.
        val now = ids(ctx, key).let { if (id.toString() in it) it - id.toString() else it + id.toString() }
        prefs(ctx).edit().putStringSet(key, now).apply()
    }
}

/** How far each title was watched, as a ratio of its duration. */
object WatchProgressStore {
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("progress", Context.MODE_PRIVATE)

    fun getRatio(ctx: Context, streamId: Int, kind: String): Float = prefs(ctx).getFloat("$kind/$streamId", 0f)
    fun save(ctx: Context, streamId: Int, kind: String, positionMs: Long, durationMs: Long) {
        // A duration of zero or less stores nothing, which also prevents a division by zero.
        if (durationMs <= 0) return
        // Example: 30000 ms of 120000 stores 0.25. A position past the end is clamped to 1.
        prefs(ctx).edit().putFloat("$kind/$streamId", (positionMs.toFloat() / durationMs).coerceIn(0f, 1f)).apply()
    }
}

/** What one screen hands the live player: the channel list and the index that was picked. */
object NavState {
    var liveChannels: List<MediaCard> = emptyList()
    /**
     * -1 means no channel has been picked. AppNav reads this with getOrNull, so an index out of
     * range yields no channel.
     */
    var playbackIndex = -1
    var browsePlaylistId: String? = null
    fun rememberPlayback(idx: Int) { playbackIndex = idx }
}
