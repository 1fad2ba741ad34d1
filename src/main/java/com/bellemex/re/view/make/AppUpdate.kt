/*
 * Fetches JSON from a URL with a blocking OkHttp call and returns the parsed object only when its
 * version_code exceeds 1.
 */
package com.bellemex.re.view.make

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.OkHttpClient
import okhttp3.Request

class AppUpdate {
    fun checkUpdate(url : String): JSONObject?{

        val client = OkHttpClient()
        val request = Request.Builder().url(
            url
        ).build()

        val body = client.newCall(request).execute().body?.string()
        val obj = JSON.parseObject(body)
        val versionCode = obj.getInteger("version_code")

        // For example, version_code 1 yields null, while 2 returns the whole object.
        return if(versionCode <= 1){
            null
        }else{
            obj
        }

    }
}
