/*
 * Draws the update dialog: a fixed header with the installed and offered version names, then one
 * body chosen by the current `UpdateUiState`. All state is owned by the caller and passed in as
 * `MutableState` holders, so writes made here recompose this composable and are also visible to
 * the caller. Only the update and retry callbacks change `uiState`; the permission actions just
 * open system settings. The download progress and the moves into `INSTALLING` or the permission
 * states are written by code outside this function.
 */
package com.dortatra.tv.update

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.ui.theme.Blue
import com.dortatra.tv.ui.theme.Cyan

// ── Dialog content ──────────────────────────────────────────────

@Composable
internal fun UpdateDialogContent(
    info: VersionInfo,
    onDismiss: () -> Unit,
    uiState: MutableState<UpdateUiState>,
    context: Context,
    downloadId: MutableState<Long?>,
    errorMsg: MutableState<String?>,
    activity: Activity,
    progressPct: MutableState<Float>,
    manualPath: MutableState<String?>,
) {
    Column(
        Modifier.padding(28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header — gradient icon square + title + version pair.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(44.dp)
                    .background(
                        Brush.linearGradient(listOf(Blue, Cyan)),
                        RoundedCornerShape(10.dp)
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // A null `contentDescription` marks the icon as decorative, so accessibility
                // services skip it and read the title text instead.
                Icon(
                    imageVector = Icons.Default.Download,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
            }
            Spacer(Modifier.width(14.dp))
            Column {
                Text(
                    "Update available",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                )
                // Reads the installed version from `UpdateManager` on each recomposition; an
                // installed "1.2" and an offered "1.3" render as "v1.2 → v1.3".
                Text(
                    "v${UpdateManager.currentVersionName()} → v${info.versionName}",
                    color = Cyan,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        Spacer(Modifier.height(18.dp))

        // Reading `uiState.value` here subscribes this composable to it, so any write swaps the
        // body; the `else` branch leaves only the header for states not listed.
        when (uiState.value) {
            // The state switches to `DOWNLOADING` before the download is enqueued, and `errorMsg`
            // is cleared, so an error from an earlier attempt is never shown during a new one.
            UpdateUiState.PROMPT -> PromptBody(
                info = info,
                onUpdate = {
                    uiState.value = UpdateUiState.DOWNLOADING
                    errorMsg.value = null
                    runCatching {
                        // If enqueueing throws, the same callback sets `FAILED`, overwriting
                        // `DOWNLOADING`, and uses a fallback text when the exception has no
                        // message; `downloadId` then keeps whatever value it held before.
                        downloadId.value = UpdateManager.enqueueDownload(context, info.apkUrl)
                    }.onFailure { ex ->
                        errorMsg.value = ex.message ?: "Could not start download"
                        uiState.value = UpdateUiState.FAILED
                    }
                },
                onDismiss = onDismiss,
                mandatory = info.mandatory,
            )
            UpdateUiState.NEEDS_PERMISSION -> NeedsPermissionBody(
                message = "Before DortaTra can install updates, Android needs your permission.",
                onAction = {
                    runCatching {
                        // `EXTRA_APP_PACKAGE` points the settings screen at this app's own entry,
                        // and `runCatching` covers both building and launching the intent.
                        val intent = UpdateManager.unknownSourcesSettingsIntent(context).apply {
                            putExtra(
                                Settings.EXTRA_APP_PACKAGE,
                                activity.packageName,
                            )
                        }
                        activity.startActivity(intent)
                    }.onFailure {
                        // When the settings screen cannot be opened, the long toast gives the user
                        // the manual menu path instead.
                        Toast.makeText(
                            context,
                            "Open Settings → Apps → DortaTra → Install unknown apps",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                },
                onDismiss = onDismiss,
            )
            // `progressPct` is read here, so each progress value the caller writes recomposes
            // `DownloadingBody`.
            UpdateUiState.DOWNLOADING -> DownloadingBody(progressPct.value)
            UpdateUiState.INSTALLING -> InstallingBody()
            // Uses the same settings action as `NEEDS_PERMISSION`, but with text suited to a
            // permission lost after the download began.
            UpdateUiState.NEEDS_PERMISSION_POST -> NeedsPermissionBody(
                message = "Permission was revoked. Re-enable \"Install unknown apps\" for DortaTra to finish the update.",
                onAction = {
                    runCatching {
                        val intent = UpdateManager.unknownSourcesSettingsIntent(context).apply {
                            putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                        }
                        // Launched from `activity` rather than `context`, so the settings screen
                        // opens as part of the current task.
                        activity.startActivity(intent)
                    }.onFailure {
                        Toast.makeText(
                            context,
                            "Open Settings → Apps → DortaTra → Install unknown apps",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                },
                onDismiss = onDismiss,
            )
            // A null `errorMsg` falls back to "Update failed", and `manualPath` is passed through
            // unchanged, so it may be null.
            UpdateUiState.FAILED -> FailedBody(
                err = errorMsg.value ?: "Update failed",
                manualPath = manualPath.value,
                onRetry = {
                    errorMsg.value = null
                    progressPct.value = 0f
                    manualPath.value = null
                    uiState.value = UpdateUiState.PROMPT
                },
                onDismiss = onDismiss,
            )
            else -> Unit
        }
    }
}
