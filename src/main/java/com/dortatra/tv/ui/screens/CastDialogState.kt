/*
 * Holds a cast dialog's person, matching media cards, loading flag and optional notice.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.TmdbCastMember

data class CastDialogState(
    val member: TmdbCastMember,
    val matches: List<MediaCard>,
    val loading: Boolean,
    val notice: String? = null,
)
