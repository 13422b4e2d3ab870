/*
 * Adds an account from a three-field sign-in form. Pressing the button clears any old error, sets
 * loading and launches addAccountFromForm in the screen's coroutine scope. That function checks
 * the credentials against AppSettings.portal through XtreamApi and saves a Playlist through
 * PlaylistStore when they pass. It reports the outcome back into the same MutableState holders the
 * screen reads for its status line and button state.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.AppSettings
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.ui.theme.Cyan
import com.dortatra.tv.ui.theme.TextPrimary
import com.dortatra.tv.ui.theme.TextSecondary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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
        val resp = XtreamApi.authenticate(AppSettings.portal, username.value.trim(), password.value.trim())
        // A missing user_info leaves this false, since null is not 0; a missing server_info still
        // rejects on the next line.
        val rejected = resp.user_info?.auth == 0
        // Thrown into the catch below, so its message becomes the visible error.
        if (rejected || resp.server_info == null) throw RuntimeException("Invalid username or password.")

        // Reached only after both checks pass; fields are trimmed the same way as for
        // authentication, so the stored login matches the one that was accepted.
        PlaylistStore.add(
            ctx,
            Playlist(
                id = PlaylistStore.newId(),
                nickname = nickname.value.trim(),
                username = username.value.trim(),
                password = password.value.trim(),
                host = AppSettings.portal,
            ),
        )
        // Loading is cleared first because the status text checks loading before success.
        loading.value = false
        success.value = true
        // The 800 ms pause keeps "Account added" visible before leaving; the button stays disabled
        // meanwhile since success is true.
        delay(800)
        nav.popBackStack()
    } catch (e: Exception) {
        // Any failure from the network call, the checks or saving lands here; the fallback text
        // covers exceptions without a message.
        loading.value = false
        error.value = e.message ?: "Failed to sign in. Please try again."
    }
}

@Composable
fun AddAccountScreen(nav: NavController) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val nickname = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val success = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    Column(Modifier.padding(48.dp).width(460.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Add account", color = TextPrimary, fontSize = 28.sp)
        // The password field is picked by identity with its state holder, so only it is masked.
        for ((label, state) in listOf("Username" to username, "Password" to password, "Nickname" to nickname)) {
            OutlinedTextField(
                state.value, { state.value = it }, label = { Text(label) }, singleLine = true,
                visualTransformation = if (state === password) PasswordVisualTransformation() else VisualTransformation.None,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Disabled while a request runs and after success, so repeated presses cannot start
        // overlapping sign-ins or save twice.
        Button(enabled = !loading.value && !success.value, onClick = {
            error.value = ""
            loading.value = true
            scope.launch { addAccountFromForm(ctx, nav, username, password, nickname, loading, success, error) }
        }) { Text("Sign in") }
        when {
            // Branch order sets priority: loading, then success, then error; nothing shows when
            // none apply.
            loading.value -> Text("Signing in…", color = TextSecondary)
            success.value -> Text("Account added", color = Cyan)
            error.value.isNotEmpty() -> Text(error.value, color = MaterialTheme.colorScheme.error)
        }
    }
}
