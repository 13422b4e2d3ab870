/*
 * Starts the app by setting a Compose tree. The app theme wraps a full-screen surface in the
 * background colour, and that surface holds the navigation graph and then UpdateCheck, which is
 * given the activity.
 */
package com.dortatra.tv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.dortatra.tv.ui.screens.AppNavGraph
import com.dortatra.tv.ui.theme.DortaTraTheme
import com.dortatra.tv.update.UpdateCheck

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DortaTraTheme {
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    AppNavGraph()
                    UpdateCheck(this)
                }
            }
        }
    }
}
