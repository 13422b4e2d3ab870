/*
 * Unregisters the given broadcast receiver through UpdateManager when the owning DisposableEffect
 * is disposed.
 */
package com.dortatra.tv.update

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class UpdateReceiverDisposable(
    private val ctx: Context,
    private val r: BroadcastReceiver,
) : DisposableEffectResult {
    override fun dispose() {
        UpdateManager.unregister(ctx, r)
    }
}
