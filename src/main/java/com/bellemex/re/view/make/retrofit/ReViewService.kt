/*
 * Retrofit interface whose call fetches data/re_view.json relative to the base URL.
 */
package com.bellemex.re.view.make.retrofit

import com.alibaba.fastjson.JSONObject
import retrofit2.Call
import retrofit2.http.GET

interface ReViewService {

    @GET("data/re_view.json")
    fun getReViewData(): Call<JSONObject>
}
