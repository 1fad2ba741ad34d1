package com.bellemex.re.view.make

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

/**
 * Serves the files of stubs/ for the whole run and points the server settings at them, unless the
 * command line already points them elsewhere.
 */
object StubServers {
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val file = File("stubs" + request.requestUrl!!.encodedPath)
                return if (file.isFile) MockResponse().setBody(file.readText()) else MockResponse().setResponseCode(404)
            }
        }
        start()
    }

    fun start() {
        if (System.getProperty("re_view.url") == null) System.setProperty("re_view.url", server.url("/").toString())
        if (System.getProperty("m_update.url") == null) System.setProperty("m_update.url", server.url("/m_update.json").toString())
    }
}
