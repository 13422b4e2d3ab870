package com.dortatra.tv.update

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.dortatra.tv.ui.theme.Red
import com.dortatra.tv.ui.theme.SurfaceNavy
import com.dortatra.tv.ui.theme.TextSecondary
import kotlinx.coroutines.delay

/** Asks the update server once at start and shows the update dialog when a newer version exists. */
@Composable
fun UpdateCheck(activity: Activity) {
    var info by remember { mutableStateOf<VersionInfo?>(null) }
    LaunchedEffect(Unit) {
        info = UpdateManager.latestVersion()?.takeIf { UpdateManager.isNewer(it.versionName, UpdateManager.currentVersionName()) }
    }
    info?.let { UpdateDialog(it, activity) { info = null } }
}

/** Owns the update states that UpdateDialogContent and its actions read and write. */
@Composable
fun UpdateDialog(info: VersionInfo, activity: Activity, onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    val uiState = remember { mutableStateOf(UpdateUiState.PROMPT) }
    val downloadId = remember { mutableStateOf<Long?>(null) }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val progressPct = remember { mutableStateOf(0f) }
    val manualPath = remember { mutableStateOf<String?>(null) }
    // Runs at start and again on return from the settings screen, while nothing is under way.
    LifecycleResumeEffect(Unit) {
        if (uiState.value == UpdateUiState.PROMPT || uiState.value == UpdateUiState.NEEDS_PERMISSION) {
            ResetUpdateStateAction(ctx, errorMsg, progressPct, manualPath, uiState)()
        }
        onPauseOrDispose {}
    }
    DisposableEffect(Unit) {
        val listener = DownloadCompletionListener(ctx, downloadId, uiState, errorMsg)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) = listener(i.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1))
        }
        ContextCompat.registerReceiver(ctx, receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
        UpdateReceiverDisposable(ctx, receiver)
    }
    LaunchedEffect(uiState.value) {
        val id = downloadId.value ?: return@LaunchedEffect
        when (uiState.value) {
            UpdateUiState.DOWNLOADING -> while (true) {
                UpdateManager.queryProgress(ctx, id)?.let { progressPct.value = it.ratio }
                delay(500)
            }
            UpdateUiState.INSTALLING -> {
                if (!UpdateManager.canInstallPackages(ctx)) {
                    uiState.value = UpdateUiState.NEEDS_PERMISSION_POST
                    return@LaunchedEffect
                }
                val intent = UpdateManager.installIntent(ctx, id)
                if (intent != null && runCatching { activity.startActivity(intent) }.isSuccess) return@LaunchedEffect
                manualPath.value = UpdateManager.apkPath(ctx)
                errorMsg.value = "Could not open the installer"
                uiState.value = UpdateUiState.FAILED
            }
            else -> Unit
        }
    }
    Dialog(onDismissRequest = { if (!info.mandatory) onDismiss() }) {
        Box(Modifier.width(520.dp).background(SurfaceNavy, RoundedCornerShape(16.dp))) {
            UpdateDialogContent(info, onDismiss, uiState, ctx, downloadId, errorMsg, activity, progressPct, manualPath)
        }
    }
}

@Composable
internal fun PromptBody(info: VersionInfo, onUpdate: () -> Unit, onDismiss: () -> Unit, mandatory: Boolean) {
    Text("Version ${info.versionName} is ready to install.", color = TextSecondary)
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Button(onClick = onUpdate) { Text("Update") }
        if (!mandatory) TextButton(onClick = onDismiss) { Text("Later") }
    }
}

@Composable
internal fun NeedsPermissionBody(message: String, onAction: () -> Unit, onDismiss: () -> Unit) {
    Text(message, color = TextSecondary)
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Button(onClick = onAction) { Text("Open settings") }
        TextButton(onClick = onDismiss) { Text("Later") }
    }
}

@Composable
internal fun DownloadingBody(pct: Float) {
    Text("Downloading… ${(pct * 100).toInt()}%", color = TextSecondary)
    LinearProgressIndicator(progress = { pct }, modifier = Modifier.fillMaxWidth())
}

@Composable
internal fun InstallingBody() = Text("Opening the installer…", color = TextSecondary)

@Composable
internal fun FailedBody(err: String, manualPath: String?, onRetry: () -> Unit, onDismiss: () -> Unit) {
    Text(err, color = Red)
    manualPath?.let { Text("The file is at $it", color = TextSecondary) }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Button(onClick = onRetry) { Text("Retry") }
        TextButton(onClick = onDismiss) { Text("Close") }
    }
}
