/*
 * Moshi JSON model wrapping video results; a missing list decodes as empty.
 */
package com.dortatra.tv.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbVideos(
    val results: List<TmdbVideo> = emptyList(),
)
