/*
 * Callback object that sets the shared Compose pane state back to MAIN, so composables reading it
 * recompose.
 */
package com.dortatra.tv.ui.player

import androidx.compose.runtime.MutableState

private class PlayerOptionsBackToMainSecond( 
    private val paneState: MutableState<Pane>
) : () -> Unit {
    override fun invoke() {
        paneState.value = Pane.MAIN
    }
}
