/*
 * Robolectric tests of the about screen, which each test opens from the main screen by clicking
 * its icon before it runs. Update checks read the toast text after idling the main looper.
 * checkUpdateAgainst points the update URL at a one-shot MockWebServer and restores the shared
 * setting afterwards, while the other tests use the stub files. Started activities are read from
 * the shadow application.
 */
package com.bellemex.re.view.make

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
    /**
     * Declared before the rule, so the server settings are set before the rule launches
     * MainActivity.
     */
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

    private fun checkUpdate(): String? {
        compose.onNodeWithText("当前是最新版").performClick()
        // The result comes back through Dispatchers.Main, which posts to the main looper.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * given is non-null because StubServers.start fills the setting in, so restoring it in finally
     * cannot pass null, and the finally runs before the server is closed.
     */
    private fun checkUpdateAgainst(response: MockResponse): String? {
        val given = System.getProperty("m_update.url")
        MockWebServer().use { server ->
            server.enqueue(response)
            System.setProperty("m_update.url", server.url("/m_update.json").toString())
            try {
                return checkUpdate()
            } finally {
                System.setProperty("m_update.url", given)
            }
        }
    }

    @Test
    fun aboutShowsVersionAndBackReturns() {
        compose.onNodeWithText("关于").assertExists()
        compose.onNodeWithContentDescription("logo").assertExists()
        compose.onNodeWithText("App Version 1.0").assertExists()
        // Back goes through the activity's dispatcher, as a system back press would.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("检讨书生成").assertExists()
        compose.onNodeWithText("关于").assertDoesNotExist()
    }

    @Test
    fun newerVersionOpensDownload() {
        // Relies on the stub update file under stubs/ offering a newer version than the app's.
        assertEquals("有更新", checkUpdate())
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://app.updates.example/re_view_2.apk", intent.dataString)
    }

    @Test
    fun sameVersionOpensNothing() {
        assertEquals("无更新", checkUpdateAgainst(MockResponse().setBody("""{"version_code": 1}""")))
        assertNull(nextStarted())
    }

    @Test
    fun serverErrorIsReportedAndClearsLoading() {
        // A 500 with a non-JSON body reaches the JSON parser, and its exception text becomes the
        // toast; a dialog count of zero shows that loading is cleared on failure.
        val toast = checkUpdateAgainst(MockResponse().setResponseCode(500).setBody("Internal Server Error"))
        assertTrue(toast!!, toast.startsWith("com.alibaba.fastjson.JSONException"))
        compose.onAllNodes(isDialog()).assertCountEquals(0)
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
