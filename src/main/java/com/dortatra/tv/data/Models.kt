/*
 * Data shapes for JSON decoded with Moshi's generated adapters: the portal's live, movie, series,
 * category, auth and EPG replies, the TMDB replies, and MediaCard, the single card type the
 * screens use for all three kinds. The snake_case property names match the JSON keys directly,
 * because no field carries a name mapping. EpgProgram alone has no adapter; code builds it from an
 * EpgListing.
 */
package com.dortatra.tv.data

import com.squareup.moshi.JsonClass

/** One poster or channel card; kind is "live", "movie" or "series". */
@JsonClass(generateAdapter = true)
data class MediaCard(
    val id: String,
    val title: String,
    val image: String?,
    val rating: String?,
    val streamId: Int,
    val seriesId: Int,
    val streamType: String?,
    val kind: String,
    val addedAt: Long = 0,
    val isFavorite: Boolean = false,
)

/** The id that My List keeps a card under: series by series id, everything else by stream id. */
val MediaCard.listId: Int get() = if (kind == "series") seriesId else streamId

/**
 * Fields with defaults may be missing from a reply. stream_id has no default, so an entry without
 * it fails to decode.
 */
@JsonClass(generateAdapter = true)
data class XtreamLiveStream(val stream_id: Int, val name: String = "", val stream_icon: String? = null)

@JsonClass(generateAdapter = true)
data class XtreamVod(
    val stream_id: Int,
    val name: String = "",
    val stream_icon: String? = null,
    val rating: String? = null,
    val added: String? = null,
    val container_extension: String? = null,
)

@JsonClass(generateAdapter = true)
data class XtreamSeries(
    val series_id: Int,
    val name: String = "",
    val cover: String? = null,
    val rating: String? = null,
    val last_modified: String? = null,
)

@JsonClass(generateAdapter = true)
data class XtreamCategory(val category_id: String, val category_name: String)

/** Reply of player_api.php without an action. */
@JsonClass(generateAdapter = true)
data class XtreamAuthResponse(val user_info: UserInfo? = null, val server_info: Any? = null)

/** start and end in epoch milliseconds. */
data class EpgProgram(val title: String, val start: Long, val end: Long)

/**
 * The timestamps arrive as strings of epoch seconds. EpgService turns them into milliseconds with
 * toLong() times 1000.
 */
@JsonClass(generateAdapter = true)
data class EpgListing(val title: String = "", val start_timestamp: String, val stop_timestamp: String)

@JsonClass(generateAdapter = true)
data class EpgListings(val epg_listings: List<EpgListing> = emptyList())

@JsonClass(generateAdapter = true)
data class TmdbVideo(val key: String, val site: String? = null, val type: String? = null)

@JsonClass(generateAdapter = true)
data class TmdbCastMember(val id: Int, val name: String, val character: String? = null)

@JsonClass(generateAdapter = true)
data class TmdbCredits(val cast: List<TmdbCastMember> = emptyList())

/** A search hit or a person's credit: movies carry title, TV shows name. */
@JsonClass(generateAdapter = true)
data class TmdbTitle(val id: Int, val title: String? = null, val name: String? = null)

/**
 * Both lists default to empty, so one class reads search replies (results) and person credits
 * (cast). Each reply fills only the list it contains.
 */
@JsonClass(generateAdapter = true)
data class TmdbResults(val results: List<TmdbTitle> = emptyList(), val cast: List<TmdbTitle> = emptyList())
