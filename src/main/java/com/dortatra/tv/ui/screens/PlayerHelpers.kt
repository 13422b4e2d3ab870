package com.dortatra.tv.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.ui.PlayerView
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.NavState
import kotlin.math.cos
import kotlin.math.sin

/** The channel list that the live screen handed to the player. */
internal fun Context.cachedLiveChannels(): List<MediaCard> = NavState.liveChannels

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

private fun Context.barsController() = findActivity()?.window?.let { WindowCompat.getInsetsController(it, it.decorView) }

/** Full screen while the player shows; the bars come back with a swipe. */
internal fun Context.hidePlayerUiBars() {
    barsController()?.apply {
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        hide(WindowInsetsCompat.Type.systemBars())
    }
}

internal fun Context.showPlayerUiBars() {
    barsController()?.show(WindowInsetsCompat.Type.systemBars())
}

/** Black behind and around the video, and the screen kept on while it plays. */
internal fun PlayerView.applyPlayerViewStyling() {
    setShutterBackgroundColor(android.graphics.Color.BLACK)
    setBackgroundColor(android.graphics.Color.BLACK)
    keepScreenOn = true
}

/** The view neither scrolls nor takes focus, so D-pad keys stay with the Compose screen around it. */
internal fun Context.installNoScrollContainer(view: View) {
    view.isScrollContainer = false
    view.isFocusable = false
    (view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
}

/** A filled five-pointed star over the whole draw area. */
internal fun DrawScope.drawStar(context: Context, color: Color) {
    val r = size.minDimension / 2
    val path = Path()
    for (i in 0 until 10) {
        val rr = if (i % 2 == 0) r else r * 0.45f
        val a = Math.PI / 5 * i - Math.PI / 2
        val p = center + Offset((rr * cos(a)).toFloat(), (rr * sin(a)).toFloat())
        if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
    }
    path.close()
    drawPath(path, color)
}
