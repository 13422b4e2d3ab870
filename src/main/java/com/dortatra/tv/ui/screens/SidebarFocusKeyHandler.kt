package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Pressing DPAD_LEFT while the user is on the leftmost column of the
 * card grid moves focus to the selected sidebar item.
 */
internal class SidebarFocusKeyHandler(
    private val selectedSidebarFocus: FocusRequester,
    private val focusedIdx: MutableState<Int>,
    private val columnCount: MutableState<Int>,
) : (KeyEvent) -> Boolean {
    override fun invoke(evt: KeyEvent): Boolean {
        // Only KeyDown is checked, so the matching KeyUp is not consumed. An index of -1 means no
        // card is focused. With 4 columns, indices 0, 4 and 8 are the leftmost cells. columnCount
        // must be nonzero or the modulo throws.
        if (evt.type == KeyEventType.KeyDown &&
            evt.key == Key.DirectionLeft &&
            focusedIdx.value >= 0 &&
            focusedIdx.value % columnCount.value == 0
        ) {
            selectedSidebarFocus.requestFocus()
            // Consuming the event stops the default left focus move from also running.
            return true
        }
        return false
    }
}
