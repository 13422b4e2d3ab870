/*
 * Callback object that switches the shared Compose pane state to SUBTITLE, so composables reading
 * it recompose.
 */
package com.dortatra.tv.ui.player

import androidx.compose.runtime.MutableState

private class PlayerOptionsSubtitlePane( 
    private val paneState: MutableState<Pane>
) : () -> Unit {
    override fun invoke() {
        paneState.value = Pane.SUBTITLE
    }
}
