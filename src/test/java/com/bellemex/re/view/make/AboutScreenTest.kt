package com.bellemex.re.view.make

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {
    init {
        StubServers.start()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Before
    fun openAbout() {
        compose.onNodeWithText("\ue603").performClick()
    }

    private fun checkUpdate(toast: String) {
        compose.onNodeWithText("当前是最新版").performClick()
        // The result comes back through Dispatchers.Main, which posts to the main looper.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() != null }
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutShowsVersionAndBackReturns() {
        compose.onNodeWithText("关于").assertExists()
        compose.onNodeWithContentDescription("logo").assertExists()
        compose.onNodeWithText("App Version 1.0").assertExists()
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("检讨书生成").assertExists()
        compose.onNodeWithText("关于").assertDoesNotExist()
    }

    @Test
    fun newerVersionOpensDownload() {
        checkUpdate("有更新")
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://app.updates.example/re_view_2.apk", intent.dataString)
    }

    @Test
    fun sameVersionOpensNothing() {
        val given = System.getProperty("m_update.url")
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"version_code": 1}"""))
            System.setProperty("m_update.url", server.url("/m_update.json").toString())
            try {
                checkUpdate("无更新")
            } finally {
                System.setProperty("m_update.url", given)
            }
        }
        assertNull(nextStarted())
    }

    @Test
    fun siteLinkOpensBrowser() {
        compose.onNodeWithText("访问官网").performClick()
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://site.example", intent.dataString)
    }
}
