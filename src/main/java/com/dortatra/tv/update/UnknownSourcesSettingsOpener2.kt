/*
 * Launches the unknown-sources settings intent from the given Activity, and does nothing when the
 * Activity is null.
 */
package com.dortatra.tv.update

import android.app.Activity
import android.content.Context
import android.content.Intent

class UnknownSourcesSettingsOpener2(
    private val ctx: Context,
    private val activity: Activity?,
) : () -> Unit {
    override fun invoke() {
        val intent: Intent = UpdateManager.unknownSourcesSettingsIntent(ctx)
        activity?.startActivity(intent)
    }
}
