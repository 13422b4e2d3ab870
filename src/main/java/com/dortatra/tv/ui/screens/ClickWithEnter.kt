/*
 * Lets TV remote and keyboard users trigger a click through key-up events alongside ordinary
 * pointer clicks.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

// Clickable without indication that also treats Enter, D-pad center and numpad Enter
// (on key up) as a click.
@Composable
fun Modifier.clickableWithEnter(onClick: () -> Unit): Modifier {
    // Remembered so the same interaction source survives recomposition; with indication null no
    // press effect is drawn.
    val interaction = remember { MutableInteractionSource() }
    return this
        .onKeyEvent { ev ->
            if (ev.type == KeyEventType.KeyUp &&
                (ev.key == Key.Enter || ev.key == Key.DirectionCenter || ev.key == Key.NumPadEnter)
            ) {
                onClick()
                // Returning true consumes the key-up; key-down events for these keys and all other
                // keys return false and pass on.
                true
            } else false
        }
        .clickable(interactionSource = interaction, indication = null, onClick = onClick)
}
