/*
 * Declares a class whose single method carries an empty-path GET annotation.
 */
package com.bellemex.re.view.make.retrofit

import retrofit2.http.GET

class AppService {

    @GET("")
    fun checkUpdate() {}

}
