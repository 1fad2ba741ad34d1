/*
 * Callback that writes each received string into the wrapped title state.
 */
package com.bellemex.re.view.make

import androidx.compose.runtime.MutableState

private class TitleSetter(
  private val titleValue: MutableState<String>
) : (String) -> Unit {
  override fun invoke(p1: String) {
    titleValue.value = p1
  }
}
