/*
 * Reacts to a finished download. If it is the update download the UI is waiting on, the shared
 * state moves to INSTALLING on success, or to FAILED with the DownloadManager reason code.
 */
package com.dortatra.tv.update

import android.app.DownloadManager
import android.content.Context
import androidx.compose.runtime.MutableState

class DownloadCompletionListener(
    private val ctx: Context,
    private val downloadId: MutableState<Long?>,
    private val ui: MutableState<UpdateUiState>,
    private val errorMsg: MutableState<String?>,
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        val wanted = downloadId.value ?: return
        if (id != wanted) return
        // Drops late or repeated callbacks once the state has left DOWNLOADING.
        if (ui.value != UpdateUiState.DOWNLOADING) return
        val progress = UpdateManager.queryProgress(ctx, id)
        if (progress?.status == DownloadManager.STATUS_SUCCESSFUL) {
            ui.value = UpdateUiState.INSTALLING
        } else {
            ui.value = UpdateUiState.FAILED
            // A null progress result shows as code -1.
            errorMsg.value = "Download failed (code ${progress?.reason ?: -1})"
        }
    }
}
