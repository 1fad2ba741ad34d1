/*
 * Tests the stopping rule of ReView.make on a tiny inline letter data set. Also checks that a
 * Retrofit service built by RetrofitCreator sends converBlackWords to the base URL's path.
 */
package com.bellemex.re.view.make

import com.alibaba.fastjson.JSON
import com.bellemex.re.view.make.retrofit.BlackUtilService
import com.bellemex.re.view.make.retrofit.RetrofitCreator
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ReViewTest {
    private val json = JSON.parseObject("""{"headers": ["h"], "middles": ["0123456789", "x"], "footers": ["f"]}""")

    @Test
    fun makeStopsOnceLongerThanSize() {
        // With size 40 the text must pass 40 characters while everything before its last line
        // stays within 40, and size 0 still yields exactly two lines.
        val text = ReView().make(json, 40)
        assertTrue(text.length > 40)
        assertTrue(text.substringBeforeLast("\n").length <= 40)
        assertEquals(1, ReView().make(json, 0).count { it == '\n' })
    }

    @Test
    fun blackWordsCallGoesToTheBaseUrl() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("\"words\""))
            val retrofit = Retrofit.Builder().baseUrl(server.url("/api/"))
                .addConverterFactory(GsonConverterFactory.create()).build()
            val call = RetrofitCreator.create(retrofit, BlackUtilService::class.java).converBlackWords()
            assertEquals("words", call.execute().body())
            // The Gson converter decodes the quoted JSON string body into words.
            assertEquals("/api/", server.takeRequest().path)
        }
    }
}
