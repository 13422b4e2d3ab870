package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import kotlinx.coroutines.delay

// ---------- Add account ----------
// Tries to sign in with the given credentials and, only if they're valid, saves the playlist
// and leaves the screen after a short delay.
internal suspend fun addAccountFromForm(
    ctx: Context,
    nav: NavController,
    username: MutableState<String>,
    password: MutableState<String>,
    nickname: MutableState<String>,
    loading: MutableState<Boolean>,
    success: MutableState<Boolean>,
    error: MutableState<String>,
) {
    try {
        val resp = XtreamApi.authenticate("https://iptv-portal.example:443", username.value.trim(), password.value.trim())
        // Only an explicit auth of 0 counts as rejection; a missing user_info does not.
        val rejected = resp.user_info?.auth == 0
        // Throwing here sends control to the catch block, which clears loading and shows this
        // message.
        if (rejected || resp.server_info == null) throw RuntimeException("Invalid username or password.")

        // Saved with the same trimmed values that passed authentication.
        PlaylistStore.add(
            ctx,
            Playlist(
                id = PlaylistStore.newId(),
                nickname = nickname.value.trim(),
                username = username.value.trim(),
                password = password.value.trim(),
                server = "https://iptv-portal.example:443",
            ),
        )
        loading.value = false
        success.value = true
        // Keeps the success state visible for 800 ms before leaving the screen.
        delay(800)
        nav.popBackStack()
    } catch (e: Exception) {
        loading.value = false
        // Falls back to a generic message when the exception carries none.
        error.value = e.message ?: "Failed to sign in. Please try again."
    }
}
