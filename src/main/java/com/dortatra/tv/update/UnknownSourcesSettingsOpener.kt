/*
 * Opens the system settings screen for installing from unknown sources. When no Activity is
 * available, nothing happens.
 */
package com.dortatra.tv.update

import android.app.Activity
import android.content.Context
import android.content.Intent

class UnknownSourcesSettingsOpener(
    private val ctx: Context,
    private val activity: Activity?,
) : () -> Unit {
    override fun invoke() {
        val intent: Intent = UpdateManager.unknownSourcesSettingsIntent(ctx)
        activity?.startActivity(intent)
    }
}
