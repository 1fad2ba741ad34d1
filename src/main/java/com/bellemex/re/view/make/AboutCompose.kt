/*
 * Renders an about screen: a title bar above a body holding the logo, a version label, a row that
 * checks for updates when tapped, and a link to a web page. Tapping the row sets a shared loading
 * flag and runs the check on the IO dispatcher. It then switches to the main dispatcher to show a
 * toast and open the returned download link, or to report the exception. The flag is reset in the
 * catch branch and at the end of the result branch.
 */
package com.bellemex.re.view.make

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stacks the title bar over the body, both aligned to the top-start of the column.
 */
@Composable
fun AboutCompose() {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopBar()
        Body()
    }

}

@Composable
private fun TopBar() {
    // TopTitle receives an annotated string built from a single plain text run.
    TopTitle(
        title = buildAnnotatedString {
            append("关于")
        }
    )
}

@Composable
private fun Body() {
    // One state object drives the Loading overlay and is also set and cleared by the update click
    // handler, so both must see this same instance.
    val loading = rememberLoadingState()
    Loading(loadState = loading.value)
    // Read during composition so the click lambdas, which run outside composition, can still start
    // activities and show toasts.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The scope is tied to this composition, so leaving the screen cancels an update check
        // that is still running.
        val coroutineScope = rememberCoroutineScope()
        Image(
            painter = painterResource(id = R.mipmap.logo),
            contentDescription = "logo",
            modifier = Modifier.size(45.dp)
        )
        Text(text = "App Version 1.0", modifier = Modifier.padding(top = 8.dp))
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
                .clickable {
                    loading.value = true
                    // Fetch the update info off the main thread, then report the result on it
                    coroutineScope.launch(Dispatchers.IO) {
                        // The endpoint comes from the m_update.url system property when it is set,
                        // otherwise from the built-in default.
                        val obj = try {
                            AppUpdate()
                                .checkUpdate(
                                    System.getProperty("m_update.url", "https://app.updates.example/m_update.json")
                                )
                        } catch (e: Exception) {
                            // Offline, an error page or malformed JSON: report it and clear the overlay.
                            withContext(Dispatchers.Main) {
                                ScreenToast.showException(e)
                                loading.value = false
                            }
                            // Ends the coroutine here, so the result handling below runs only with
                            // a value returned by checkUpdate.
                            return@launch
                        }
                        withContext(Dispatchers.Main) {
                            // A non-null result counts as an available update, and null means
                            // there is none.
                            if (obj != null) {
                                Toast
                                    .makeText(
                                        context,
                                        "有更新",
                                        Toast.LENGTH_LONG
                                    )
                                    .show()
                                // The value under download_url is the address the browser is sent
                                // to.
                                val url = obj.getString("download_url")

                                goBrowser(context, url)
                            } else {
                                Toast
                                    .makeText(context, "无更新", Toast.LENGTH_LONG)
                                    .show()
                            }
                            // Cleared only after the toast and any browser launch, so the overlay
                            // covers the whole round trip.
                            loading.value = false
                        }
                    }
                },
            verticalAlignment = Alignment.CenterVertically
        ) {

            // A glyph from an icon font, tinted black, drawn beside the status label.
            FontIcon(
                iconName = "\uE607",
                color = Color.Black,
                style = MaterialTheme.typography.body1
            )
            Text(text = "当前是最新版", modifier = Modifier.padding(start = 6.dp))
        }
        Row(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = "访问官网",
                modifier = Modifier.clickable {
                    // Opens the site link through the same helper as the update download.
                    goBrowser(context, "https://site.example")
                },
                color = MaterialTheme.colors.primary
            )
        }
    }
}

/**
 * startActivity throws if no installed activity handles the ACTION_VIEW intent, and that exception
 * is not caught here.
 */
fun goBrowser(ctx: Context, url: String) {
    ctx.startActivity(
        Intent(
            Intent.ACTION_VIEW, Uri.parse(url)
        )
    )
}
