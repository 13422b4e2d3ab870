/*
 * Callback object that switches the shared Compose pane state to AUDIO, so composables reading it
 * recompose.
 */
package com.dortatra.tv.ui.player

import androidx.compose.runtime.MutableState

private class PlayerOptionsAudioPane( 
    private val paneState: MutableState<Pane>
) : () -> Unit {
    override fun invoke() {
        paneState.value = Pane.AUDIO
    }
}
