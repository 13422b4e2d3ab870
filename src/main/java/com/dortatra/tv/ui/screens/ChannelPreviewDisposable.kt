/*
 * Releases the wrapped ExoPlayer when its owning Compose DisposableEffect leaves composition.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ChannelPreviewDisposable(private val previewPlayer: ExoPlayer) : DisposableEffectResult {
    override fun dispose() = previewPlayer.release()
}
