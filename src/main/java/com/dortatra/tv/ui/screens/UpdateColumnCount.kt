package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Stores the measured grid column count in the columnCount state.
 */
internal suspend fun updateColumnCount(cols: Int, columnCount: MutableState<Int>) {
    // Keep this positive, because the sidebar key handler takes an index modulo it.
    columnCount.value = cols
}
