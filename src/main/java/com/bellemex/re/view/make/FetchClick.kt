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
  private val sizeDelegate: MutableState<String>,
  private val titleValueDelegate: MutableState<String>,
  private val articleValueDelegate: MutableState<String>
) : () -> Unit {
  override fun invoke() {
    // Loading flag goes on before the background request and off after it.
    state.value = true
    coroutine.launch(Dispatchers.IO) {
      // execute() blocks, so it runs on the IO dispatcher; a null body leaves the article
      // unchanged.
      val wJson = RetrofitCreator.create<ReViewService>().getReViewData().execute().body()
      if (wJson != null) {
        // "x" in the generated text is a placeholder for the title
        val article = ReView().make(wJson, sizeDelegate.value.toInt())
          .replace("x", titleValueDelegate.value)
        articleValueDelegate.value = article
      }
      // Cleared whether or not a body arrived.
      state.value = false
    }
  }
}
