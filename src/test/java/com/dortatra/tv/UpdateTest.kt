/*
 * Runs the app with an update offered and drives the flow through Robolectric's DownloadManager
 * and PackageManager shadows. complete() sets a request's status and then broadcasts the
 * completion intent, so the app reads the result as if a real download had ended. beforeStart
 * grants install permission before the activity starts. The second test revokes it and recreates
 * the activity.
 */
package com.dortatra.tv

import android.app.DownloadManager
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.onNodeWithText
import com.dortatra.tv.update.UpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UpdateTest : AppTest(update = true) {
    override fun beforeStart() = shadowOf(ctx.packageManager).setCanRequestPackageInstalls(true)

    private val downloads get() = shadowOf(ctx.getSystemService(DownloadManager::class.java))

    private fun complete(id: Long, status: Int) {
        shadowOf(downloads.getRequest(id)).setStatus(status)
        ctx.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }

    @Test
    fun downloadFailsRetriesAndInstalls() {
        waitFor("v1.0.0 → v1.1.0")
        click("Update")
        // The shadow numbers requests from 0, so the first download is 0 and the retry is 1.
        assertEquals("$base/update/dortatra.apk", shadowOf(downloads.getRequest(0)).uri.toString())
        waitFor("Downloading… 0%")
        // A completion for an id the app never enqueued must leave the progress unchanged.
        ctx.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L))
        rule.waitForIdle()
        rule.onNodeWithText("Downloading… 0%").assertExists()
        complete(0, DownloadManager.STATUS_FAILED)
        waitFor("Download failed (code", substring = true)
        click("Retry")
        click("Update")
        complete(1, DownloadManager.STATUS_SUCCESSFUL)
        waitFor("Opening the installer…")
        val installer = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", installer.action to installer.type)
    }

    @Test
    fun withoutPermissionAsksForThisPackagesSettings() {
        shadowOf(ctx.packageManager).setCanRequestPackageInstalls(false)
        rule.activityRule.scenario.recreate()
        click("Open settings")
        val settings = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES to "package:com.dortatra.tv", settings.action to settings.dataString)
    }

    @Test
    fun onlyANewerVersionIsOffered() {
        assertFalse(UpdateManager.isNewer("1.0.0", "1.0.0"))
        // Parts compare as numbers: 10 > 9, so 1.10 is newer than 1.9, while 1.0 is older than
        // 1.0.1.
        assertTrue(UpdateManager.isNewer("1.10", "1.9"))
        assertFalse(UpdateManager.isNewer("1.0", "1.0.1"))
    }
}
