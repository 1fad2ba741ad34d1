/*
 * Wraps a string state as a callback that stores each received value.
 */
package com.bellemex.re.view.make

import androidx.compose.runtime.MutableState

private class ArticleSetter(
  private val article: MutableState<String>
) : (String) -> Unit {
  override fun invoke(p1: String) {
    article.value = p1
  }
}
