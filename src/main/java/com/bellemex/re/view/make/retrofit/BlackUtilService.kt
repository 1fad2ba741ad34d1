package com.bellemex.re.view.make.retrofit

import retrofit2.Call
import retrofit2.http.GET

interface BlackUtilService {

    /**
     * An empty relative path, so the call targets the base URL.
     */
    @GET("")
    fun converBlackWords(): Call<String>
}
