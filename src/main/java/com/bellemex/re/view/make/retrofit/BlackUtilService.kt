package com.bellemex.re.view.make.retrofit

import retrofit2.Call
import retrofit2.http.GET

interface BlackUtilService {

    /**
     * "." resolves to the base URL itself, so the call targets the base URL.
     */
    @GET(".")
    fun converBlackWords(): Call<String>
}
