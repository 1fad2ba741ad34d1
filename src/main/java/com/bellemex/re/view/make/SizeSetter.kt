/*
 * Callback that writes each received string into the wrapped size state.
 */
package com.bellemex.re.view.make

import androidx.compose.runtime.MutableState

private class SizeSetter(
  private val size: MutableState<String>
) : (String) -> Unit {
  override fun invoke(p1: String) {
    size.value = p1
  }
}
