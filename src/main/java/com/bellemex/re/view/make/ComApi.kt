package com.bellemex.re.view.make

import com.bellemex.re.view.make.retrofit.ReViewService
import com.bellemex.re.view.make.retrofit.RetrofitCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ComApi {

    /**
     * Fetches the letter data off the main thread and makes a letter of more than size characters,
     * with every "x" replaced by the title. A bad size, a missing body or no server is thrown.
     */
    suspend fun generateRe(size: String, title: String): String = withContext(Dispatchers.IO) {
        val wJson = RetrofitCreator.create<ReViewService>().getReViewData().execute().body()
            ?: throw IllegalStateException("no letter data")
        ReView().make(wJson, size.toInt()).replace("x", title)
    }
}
