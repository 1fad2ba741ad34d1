/*
 * Starts the fetch on click: it sets the busy flag, downloads the review data on the IO
 * dispatcher, builds text of the chosen size with ReView, puts the title in place of each "x",
 * then clears the flag.
 */
package com.bellemex.re.view.make

import androidx.compose.runtime.MutableState
import com.bellemex.re.view.make.retrofit.ReViewService
import com.bellemex.re.view.make.retrofit.RetrofitCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class FetchClick(
  private val state: MutableState<Boolean>,
  private val coroutine: CoroutineScope,
  private val sizeValue: MutableState<String>,
  private val titleValue: MutableState<String>,
  private val articleValue: MutableState<String>
) : () -> Unit {
  override fun invoke() {
    state.value = true
    coroutine.launch(Dispatchers.IO) {
      // execute() blocks this IO thread until the response arrives, and body() is null for an
      // unsuccessful response.
      val wJson = RetrofitCreator.create<ReViewService>().getReViewData().execute().body()
      if (wJson != null) {
        // "x" in the generated text is a placeholder for the title
        articleValue.value = ReView().make(wJson, sizeValue.value.toInt())
          .replace("x", titleValue.value)
      }
      // The flag is cleared whether or not a body arrived, so a null body leaves the article
      // unchanged.
      state.value = false
    }
  }
}
