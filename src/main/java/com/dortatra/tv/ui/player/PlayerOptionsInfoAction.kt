package com.dortatra.tv.ui.player

// Closes the options menu, then shows the info overlay.
private class PlayerOptionsInfoAction( 
    private val onDismiss: () -> Unit,
    private val onShowInfo: () -> Unit
) : () -> Unit {
    override fun invoke() {
                // If onDismiss throws, onShowInfo never runs; the two calls are not guarded.
                onDismiss()
                onShowInfo()
            }
}
