package com.bellemex.re.view.make

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.bellemex.re.view.make.ui.theme.Make_reviewTheme

/**
 * Renders "Hello", the given name, then an exclamation mark.
 */
@Composable
fun Greeting(name: String) {
    Text(text = "Hello $name!")
}

@Composable
fun DefaultPreview() {
    Make_reviewTheme {

    }
}
