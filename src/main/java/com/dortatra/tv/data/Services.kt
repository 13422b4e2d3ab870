/*
 * Requests to the portal's short-EPG action and to TMDB. Each is a single getJson call whose reply
 * is reduced to the list or id the screens need. HTTP and decoding errors from getJson are not
 * caught here, so they reach the caller.
 */
package com.dortatra.tv.data

import android.net.Uri
import android.util.Base64

/** The portal's short EPG: now and next of one channel. */
object EpgService {
    /**
     * Seconds become milliseconds: a start_timestamp of "60" gives start 60000. A timestamp that
     * is not a number throws NumberFormatException.
     */
    suspend fun fetchShortEpg(host: String, user: String, pass: String, streamId: Int): List<EpgProgram> =
        getJson<EpgListings>(XtreamApi.apiUrl(host, user, pass, "get_short_epg") + "&stream_id=$streamId").epg_listings.map {
            // The protocol sends titles base64-encoded.
            EpgProgram(String(Base64.decode(it.title, Base64.DEFAULT)), it.start_timestamp.toLong() * 1000, it.stop_timestamp.toLong() * 1000)
        }
}

/** TMDB lookups of the details screen; kind "series" searches TV shows. */
object TmdbApi {
    /**
     * The API key always comes first in the query string, so every extra query must begin with
     * "&".
     */
    private fun url(path: String, query: String = "") =
        "${AppSettings.tmdb}/$path?api_key=${Uri.encode(AppSettings.tmdbKey)}$query"
    /**
     * Only "series" maps to "tv". Every other kind, live included, maps to "movie".
     */
    private fun type(kind: String) = if (kind == "series") "tv" else "movie"

    /**
     * Only the first search hit is used. An empty result list gives null.
     */
    suspend fun searchId(kind: String, title: String): Int? =
        getJson<TmdbResults>(url("search/${type(kind)}", "&query=${Uri.encode(title)}")).results.firstOrNull()?.id
    suspend fun videos(kind: String, id: Int): List<TmdbVideo> = getJson<TmdbVideos>(url("${type(kind)}/$id/videos")).results
    suspend fun cast(kind: String, id: Int): List<TmdbCastMember> = getJson<TmdbCredits>(url("${type(kind)}/$id/credits")).cast
    /**
     * Movie credits carry title, and name is only the fallback. Entries with neither are dropped.
     */
    suspend fun personTitles(personId: Int): List<String> =
        getJson<TmdbResults>(url("person/$personId/movie_credits")).cast.mapNotNull { it.title ?: it.name }
}
