/*
 * Checks that a back press while CustomWebView is shown reaches its onBack with a WebView. The
 * main looper is idled after composing, so the WebView exists and its back callback is registered.
 * It is idled again after the back press.
 */
package com.bellemex.re.view.make

import android.os.Looper
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomWebViewTest {
    @Test
    fun backIsHandedToOnBack() {
        var backFrom: WebView? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CustomWebView(url = "about:blank", onBack = { backFrom = it }, onRequest = { _, _ -> }) }
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(backFrom)
    }
}
