/*
 * Builds player_api.php request URLs from host and credentials, fetches JSON through getJson, and
 * turns stream lists into MediaCard values. The kind string chooses the protocol word in the
 * action and the model the response is parsed as. The matching toCard then converts each entry.
 * liveUrl and movieUrl build direct playback paths that carry the credentials as path segments.
 */
package com.dortatra.tv.data

import android.net.Uri

/** Client of the portal's Xtream player_api.php; kind "live", "movie" or "series". */
object XtreamApi {
    /**
     * Credentials are URL-encoded, but host is used verbatim. The action is appended only when
     * given; for example, "get_vod_categories" adds &action=get_vod_categories.
     */
    internal fun apiUrl(host: String, user: String, pass: String, action: String? = null) =
        "$host/player_api.php?username=${Uri.encode(user)}&password=${Uri.encode(pass)}" + (action?.let { "&action=$it" } ?: "")

    /**
     * Maps "movie" to "vod"; any kind other than "live" or "movie" falls through to "series".
     */
    private fun protocolKind(kind: String) = when (kind) { "live" -> "live"; "movie" -> "vod"; else -> "series" }
    private fun streamsAction(kind: String) = if (kind == "series") "get_series" else "get_${protocolKind(kind)}_streams"

    /**
     * Unknown kinds are parsed as series, matching protocolKind.
     */
    private suspend fun streams(url: String, kind: String): List<MediaCard> = when (kind) {
        "live" -> getJson<List<XtreamLiveStream>>(url).map { it.toCard() }
        "movie" -> getJson<List<XtreamVod>>(url).map { it.toCard() }
        else -> getJson<List<XtreamSeries>>(url).map { it.toCard() }
    }

    /**
     * No action parameter is sent, so this bare call returns the account response.
     */
    suspend fun authenticate(server: String, user: String, pass: String): XtreamAuthResponse =
        getJson(apiUrl(server, user, pass))

    suspend fun getCategories(host: String, user: String, pass: String, kind: String): List<XtreamCategory> =
        getJson(apiUrl(host, user, pass, "get_${protocolKind(kind)}_categories"))

    /**
     * Uses the same list action as getAllStreams, narrowed by an encoded category_id.
     */
    suspend fun getStreamsForCategory(host: String, user: String, pass: String, kind: String, categoryId: String) =
        streams(apiUrl(host, user, pass, streamsAction(kind)) + "&category_id=${Uri.encode(categoryId)}", kind)

    suspend fun getAllStreams(host: String, user: String, pass: String, kind: String) =
        streams(apiUrl(host, user, pass, streamsAction(kind)), kind)

    fun liveUrl(host: String, user: String, pass: String, streamId: Int) = "$host/live/$user/$pass/$streamId.m3u8"

    /**
     * The extension falls back to mp4 when the container is null.
     */
    fun movieUrl(host: String, user: String, pass: String, streamId: Int, container: String?) =
        "$host/movie/$user/$pass/$streamId.${container ?: "mp4"}"
}

// ── Helpers de mapeo XtreamApi -> MediaCard ───────────────────────────

private fun XtreamLiveStream.toCard() = MediaCard(
    id = stream_id.toString(),
    title = name,
    image = stream_icon,
    rating = null,
    streamId = stream_id,
    seriesId = 0,
    streamType = "m3u8",
    kind = "live",
)

/**
 * addedAt is 0 when added is missing or not numeric.
 */
private fun XtreamVod.toCard(): MediaCard {
    return MediaCard(
        id = stream_id.toString(),
        title = name,
        image = stream_icon,
        rating = rating,
        streamId = stream_id,
        seriesId = 0,
        streamType = container_extension ?: "mp4",
        kind = "movie",
        addedAt = added?.toLongOrNull() ?: 0L,
    )
}

/**
 * Series cards carry seriesId with streamId 0, and their addedAt comes from last_modified.
 */
private fun XtreamSeries.toCard(): MediaCard {
    return MediaCard(
        id = series_id.toString(),
        title = name,
        image = cover,
        rating = rating,
        streamId = 0,
        seriesId = series_id,
        streamType = null,
        kind = "series",
        addedAt = last_modified?.toLongOrNull() ?: 0L,
    )
}
