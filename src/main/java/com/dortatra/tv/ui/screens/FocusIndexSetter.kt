package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

/** Callback that sets the focused index to this card's index. */
internal class FocusIndexSetter(private val idx: Int, private val focusedIdx: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        // idx is fixed per instance, so each card needs its own setter.
        focusedIdx.value = idx
    }
}
