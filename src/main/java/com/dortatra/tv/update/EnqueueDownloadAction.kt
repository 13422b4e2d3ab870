/*
 * Starts the APK download for the given version and stores its id in shared state, so
 * DownloadCompletionListener can match the finished download later. On any exception it records
 * the message and marks the update FAILED.
 */
package com.dortatra.tv.update

import android.content.Context
import androidx.compose.runtime.MutableState

class EnqueueDownloadAction(
    private val ctx: Context,
    private val info: VersionInfo,
    private val downloadId: MutableState<Long?>,
    private val ui: MutableState<UpdateUiState>,
    private val errorMsg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        try {
            val id = UpdateManager.enqueueDownload(ctx, info.apkUrl)
            downloadId.value = id
            ui.value = UpdateUiState.DOWNLOADING
        } catch (e: Exception) {
            errorMsg.value = e.message ?: "Could not start download"
            ui.value = UpdateUiState.FAILED
        }
    }
}
