package com.bellemex.re.view.make

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.OkHttpClient
import okhttp3.Request

class AppUpdate {
    fun checkUpdate(url : String): JSONObject?{

        val client = OkHttpClient()
        val post = Request.Builder().url(
            url
        ).build()
        client.newCall(post)

        // execute() blocks the calling thread.
        val tt = client.newCall(post).execute().body?.string()
        val obj = JSON.parseObject(tt)
        val psTag = obj.getInteger("version_code")

        // Only a version_code above 1 returns the object; 1 or below yields null.
        return if(psTag <= 1){
            null
        }else{
            obj
        }

    }
}
