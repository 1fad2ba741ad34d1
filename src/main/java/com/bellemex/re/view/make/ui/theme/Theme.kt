/*
 * Wraps screen content in MaterialTheme with its default colors, typography and shapes.
 */
package com.bellemex.re.view.make.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun Make_reviewTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
