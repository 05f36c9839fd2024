/*
 * Previews HTML content that depends on JavaScript functions in the page for media, audio and text
 * scaling. While attached, the view listens on the default EventBus for
 * PreviewTextScaleMessageEvent and takes its text zoom from SharedPreferencesUtil; when detached,
 * it pauses audio and unregisters. After each page load, its WebViewClient sets up image and audio
 * click handlers and reloads media.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.framework.PreviewTextScaleMessageEvent
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

class PreviewWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    private val webClient = WebVClient(context)


    init {
        webChromeClient = WebChromeClient()
        settings.domStorageEnabled = true
        settings.setSupportZoom(true)
        scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
        settings.defaultTextEncodingName = "utf-8"
        settings.builtInZoomControls = false
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        this.webViewClient = this.webClient
    }


    private var mTouchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var mIsBeingDragged = false
    private var mLastMotionY = 0f


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        executeJavaScript("pauseAudio()")
        // Pairs with the register call in onAttachedToWindow; EventBus throws if the same object
        // is registered twice, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Zoom is read again on every attach, so a value saved while the view was detached applies
        // the next time it is shown.
        settings.textZoom = SharedPreferencesUtil(MeltaVex2.applicationContext).filecardZoom
        EventBus.getDefault().register(this)
    }


    fun loadContent(html: String) {
        // The cache directory is the base URL, so relative paths in the HTML resolve to files
        // there; allowFileAccess permits loading them.
        loadDataWithBaseURL(
            "file://${MeltaVex2.applicationContext.cacheDir}/",
            html,
            "text/html; charset=utf-8",
            "utf-8",
            null
        )
    }

    fun executeJavaScript(function: String) {
        loadUrl("javascript:${function}")
    }


    fun reloadImages() {
        executeJavaScript("reloadMedias()")
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: PreviewTextScaleMessageEvent) {
        executeJavaScript("openTextScale()")
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                // Once a drag has started, later moves skip the slop check until ACTION_UP resets
                // the state.
                if (mIsBeingDragged) {
                    return super.onTouchEvent(event)
                }

                val y = event.y
                val yDiff = abs(y - mLastMotionY)
                mLastMotionY = y

                if (yDiff > mTouchSlop && y != yDiff) {
                    mIsBeingDragged = true
                    // Stops the grandparent from taking over a vertical drag, so the page scrolls
                    // instead of its container.
                    parent.parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP -> {
                mIsBeingDragged = false
                mLastMotionY = 0f
                parent.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(event)
    }


    inner class WebVClient(val context: Context) : WebViewClient() {
        var webView: PreviewWebView? = null

        override fun onPageFinished(view: WebView?, url: String?) {
            // The cast holds because only a PreviewWebView installs this client, in its init
            // block.
            webView = view as PreviewWebView?
            webView?.executeJavaScript("setOnClickMethodsForImgAndAudioTags()")
            webView?.reloadImages()
        }
    }
}
