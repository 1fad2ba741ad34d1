/*
 * Hosts the Compose UI. onCreate stores the application context for ScreenToast, then shows either
 * the review screen or the about screen, chosen by a saveable flag. ReViewCompose's goAbout
 * callback sets the flag, and the back handler, active only while the about screen shows, clears
 * it.
 */
package com.bellemex.re.view.make

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.bellemex.re.view.make.ui.theme.Make_reviewTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenToast.context = applicationContext
        setContent {
            Make_reviewTheme {
                // rememberSaveable keeps the flag across configuration changes such as rotation.
                var about by rememberSaveable { mutableStateOf(false) }
                if (about) {
                    BackHandler { about = false }
                    AboutCompose()
                } else {
                    ReViewCompose(goAbout = { about = true })
                }
            }
        }
    }
}

@Composable
fun Greeting(name: String) {
    Text(text = "Hello $name!")
}

@Composable
fun DefaultPreview() {
    Make_reviewTheme {

    }
}
