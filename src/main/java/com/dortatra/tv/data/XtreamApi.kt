package com.dortatra.tv.data

// ── Helpers de mapeo XtreamApi -> MediaCard ───────────────────────────

private fun XtreamLiveStream.toCard() = MediaCard(
    id = stream_id.toString(),
    title = name,
    image = stream_icon,
    rating = null,
    streamId = stream_id,
    seriesId = 0,
    streamType = "m3u8",
    type = "live",
)

/**
 * Non-numeric or missing "added" gives addedAt 0, e.g. "1700000000" becomes 1700000000L, "abc"
 * becomes 0; a missing container becomes "mp4".
 */
private fun XtreamVod.toCard(): MediaCard {
    val added = this.added
    return MediaCard(
        id = stream_id.toString(),
        title = name,
        image = stream_icon,
        rating = rating,
        streamId = stream_id,
        seriesId = 0,
        streamType = container_extension ?: "mp4",
        type = "movie",
        addedAt = added?.toLongOrNull() ?: 0L,
    )
}

/**
 * Series use last_modified as addedAt, with streamId 0 and the id in seriesId.
 */
private fun XtreamSeries.toCard(): MediaCard {
    val modified = this.last_modified
    return MediaCard(
        id = series_id.toString(),
        title = name,
        image = cover,
        rating = rating,
        streamId = 0,
        seriesId = series_id,
        streamType = null,
        type = "series",
        addedAt = modified?.toLongOrNull() ?: 0L,
    )
}
