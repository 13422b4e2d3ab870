/*
 * Clears the error, progress and manual-path state and returns the update flow to its start. The
 * state becomes PROMPT when the app may install packages, and NEEDS_PERMISSION otherwise.
 */
package com.dortatra.tv.update

import android.content.Context
import androidx.compose.runtime.MutableState

class ResetUpdateStateAction(
    private val ctx: Context,
    private val errorMsg: MutableState<String?>,
    private val progressPct: MutableState<Float>,
    private val manualPath: MutableState<String?>,
    private val ui: MutableState<UpdateUiState>,
) : () -> Unit {
    override fun invoke() {
        errorMsg.value = null
        progressPct.value = 0f
        manualPath.value = null
        ui.value = if (UpdateManager.canInstallPackages(ctx)) UpdateUiState.PROMPT
        else UpdateUiState.NEEDS_PERMISSION
    }
}
