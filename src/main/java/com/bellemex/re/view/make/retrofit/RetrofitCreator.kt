/*
 * Holds one Retrofit instance, built once with Gson conversion and a base URL taken from the
 * re_view.url system property or a default. The reified create() infers the service interface and
 * passes it to the explicit overload.
 */
package com.bellemex.re.view.make.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitCreator {

    private val BASE_URL = System.getProperty("re_view.url", "https://review-data.example")

    private val baseRetrofit: Retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun <T> create(
            retrofit: Retrofit = baseRetrofit,
            serviceClass: Class<T>
    ): T = retrofit.create(serviceClass)

    inline fun <reified T> create(): T = create(serviceClass = T::class.java)
}
