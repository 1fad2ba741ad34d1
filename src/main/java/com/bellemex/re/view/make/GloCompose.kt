/*
 * Reusable Compose pieces: a rounded clickable wrapper, a bulleted section header, a WebView host,
 * a blocking loading dialog, title texts and icon-font glyph text. CustomWebView creates its
 * WebView inside the AndroidView factory and keeps it in remembered state. Its back handler later
 * passes that same instance to the caller's onBack. The WebView clients turn page events into one
 * progress callback and send links that are not web links to other apps. Loading is driven by a
 * Boolean the caller holds, usually the MutableState from rememberLoadingState.
 */
package com.bellemex.re.view.make

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.launch

/**
 * 点击事件圆角，注意事件监听与这个包含内容的内容发生冲突时首先执行内容部分的点击事件
 * 例如一个按钮放在这个内容中，同时绑定了点击事件，点击事件会优先生效，导致这个的点击事件无效
 * */
@Composable
fun BorderClick(
    click:()->Unit,
    start: Dp = 0.dp,
    end: Dp = 0.dp,
    top: Dp = 0.dp,
    bottom: Dp = 0.dp, content: @Composable () -> Unit
) {
    // Modifier order matters here: padding comes before clip and clickable, so the margin is
    // neither clipped nor clickable. The ripple is clipped to the 4dp corners.
    Surface(
        modifier = Modifier
            .padding(start = start, top = top, end = end, bottom = bottom)
            .clip(RoundedCornerShape(4.dp))
            .wrapContentSize()
            .clickable(onClick = click)
    ) {
        content()
    }
}

@Composable
fun LineHeader(title: String, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A 10dp square with a 100 percent corner radius is a circle, and the empty content
            // leaves only the primary-colored fill, which serves as the bullet.
            Surface(
                modifier = Modifier
                    .clip(RoundedCornerShape(100))
                    .size(10.dp),
                color = MaterialTheme.colors.primary
            ) {}
            // The title is always black at 16sp, whatever the theme's text colors are.
            Text(
                title, Modifier
                    .padding(start = 6.dp)
                    .align(Alignment.CenterVertically),
                color = Color.Black,
                fontSize = 16.sp
            )
        }
    }
}

/**
 * 自定义的WebView控件
 *
 * @param url                    URL
 * @param initSettings           初始化WebView设置加载本地资源等.
 * @param onBack 这个是后退键被调用的时候将WebView遍历了出去，你可以直接在一些调用webView方法不会触发AndroidView重组put
 *                              的地方调用
 * */
@Composable
fun CustomWebView(
    modifier: Modifier = Modifier,
    url: String,
    onBack: (WebView) -> Unit,
    onProgressChange: (Int) -> Unit = {},
    initSettings: (WebSettings) -> Unit = {},
    onReceivedError: (WebResourceError) -> Unit = {},
    onRequest: (WebView, WebResourceRequest) -> Unit,
) {
    // Passes the browser's 0 to 100 load progress straight through to onProgressChange.
    val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            onProgressChange(newProgress)
            super.onProgressChanged(view, newProgress)
        }
    }
    val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Progress uses -1 to mean a page has just started, which keeps it apart from real
            // progress values; onPageFinished then reports 100.
            onProgressChange(-1)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onProgressChange(100)
        }

        // WebView calls this off the UI thread, so onRequest must be safe to run there. onRequest
        // only observes the request, and the super result lets the WebView load the resource
        // normally.
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            return if (view != null && request != null) {
                onRequest(view, request)
                super.shouldInterceptRequest(view, request)
            } else super.shouldInterceptRequest(view, request)
        }

        // Returning false lets the WebView load http and https links itself. Any other scheme,
        // such as tel: or mailto:, becomes an ACTION_VIEW intent for another app. It returns true
        // even if starting the app throws, so the WebView never tries to load that scheme.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            if (request == null || request.url == null) return false
            val url = request.url.toString()
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false
                }
                //用Intent启动原生APP
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // The activity is started from the application context rather than an activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                view?.context?.applicationContext?.startActivity(intent)
                //防止原生APP启动错误
            } catch (e: Exception) {
            }
            return true

        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            e: WebResourceError?
        ) {
            super.onReceivedError(view, request, e)
            // The request is never checked against the main frame, so failed subresources such as
            // images also reach the caller.
            onReceivedError(e!!)
        }
    }
    // Holds the instance built in the factory so the back handler can reach it; it stays null
    // until the factory has run.
    var webView by remember {
        mutableStateOf<WebView?>(null)
    }
    val coroutine = rememberCoroutineScope()

    // The factory runs only when AndroidView first enters composition, so a later change to url
    // does not reload the page.
    AndroidView(factory = { ctx ->
        WebView(ctx).apply {
            this.webViewClient = webViewClient
            this.webChromeClient = webChromeClient
            initSettings(settings)
            webView = this
            webView?.loadUrl(url)
        }
    }, modifier = modifier)
    // While this composable is shown, every system back press comes here, and the caller's onBack
    // decides whether to go back in history or leave.
    BackHandler(enabled = true) {
        coroutine.launch {
            println("返回WebV$webView")
            onBack(webView!!)
        }
    }
}

/**
 * 记住加载状态
 * */
@Composable
fun rememberLoadingState(initial: Boolean = false): MutableState<Boolean> {
    // The initial value is read only on the first composition; later calls return the same state
    // object.
    return remember {
        mutableStateOf(initial)
    }
}

/**
 * 加载状态的提示
 * */
@Composable
fun Loading(loadState: Boolean) {
    // While loadState is true, the dialog window blocks touches to the screen behind it. The empty
    // onDismissRequest means back presses and outside taps do nothing, so only setting loadState
    // to false removes it.
    if (loadState) {
        //透明背景的Surface
        Dialog(
            onDismissRequest = {  },
        ) {
            Surface(color = Color.Transparent) {}
        }

    }

}
/**
 * Keeps the title to a single ellipsized line, with 26dp of padding on start, top and end and a
 * configurable bottom. The caller's modifier is applied before that padding.
 */
@Composable
fun TopTitle(title:String,bottom:Dp = 26.dp,modifier: Modifier = Modifier){
    Text(
        text = title, modifier = modifier.padding(start = 26.dp, top = 26.dp, end = 26.dp, bottom = bottom),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = MaterialTheme.typography.h4,
    )
}
/**
 * Same layout as the String version, for text that carries styled spans.
 */
@Composable
fun TopTitle(title: AnnotatedString,bottom:Dp = 26.dp,modifier: Modifier = Modifier){
    Text(
        text = title, modifier = modifier.padding(start = 26.dp, top = 26.dp, end = 26.dp, bottom = bottom),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = MaterialTheme.typography.h4,
    )
}
/**
 * Padding is 26dp on start, end and bottom, and only the top can be changed.
 */
@Composable
fun ContentTitle(title:String,top:Dp = 26.dp){
    Text(
        text = title,
        modifier = Modifier.padding(start = 26.dp, top = top, end = 26.dp, bottom = 26.dp),
        style = MaterialTheme.typography.h5
    )
}
@Composable
fun ContentTitle(title: AnnotatedString){
    Text(text = title, modifier = Modifier.padding(26.dp), style = MaterialTheme.typography.h5)
}
/**
 * iconName is the glyph text drawn with R.font.iconfont. When a style is given, fontSize is
 * ignored and the style's size is used, while the icon font family still overrides the style's
 * font.
 */
@Composable
fun FontIcon(iconName:String,modifier: Modifier = Modifier, color: Color,fontSize:TextUnit = 0.sp,style: TextStyle? = null){
    if (style == null){
        Text(text = iconName, modifier,color=color,fontSize=fontSize, fontFamily = FontFamily(Font(R.font.iconfont)))
    }else{
        Text(text = iconName, modifier,color=color, fontFamily = FontFamily(Font(R.font.iconfont)),style=style)
    }
}
