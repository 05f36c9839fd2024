/*
 * A WebView that is prepared by setup. Setup turns on JavaScript and file access, applies the
 * stored text zoom and registers the JavaScript bridge object. It can also suppress long clicks,
 * and it can replace touch handling with a tap detector that fires onClick only when the finger
 * lifts close to where it went down. When the back key arrives before the keyboard handles it, the
 * keyboard is hidden and the key is still passed on.
 */
package com.meltavex.meltavex2.ui.filecards

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil

class BYEditorWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    companion object {
        /**
         * Largest movement in pixels, checked on each axis separately, between down and up for a
         * touch to count as a tap: down at (100,200) and up at (108,205) is a tap, but up at
         * (100,215) is not.
         */
        const val SCROLL_THRESHOLD = 10.0f
    }

    /**
     * Nothing in this class assigns this, so reading it before a caller does throws
     * UninitializedPropertyAccessException.
     */
    lateinit var content: String;

    override fun performClick(): Boolean {
        // Runs the default click handling and then reports the click as handled whatever super
        // returned; the tap listener calls this right after onClick.
        super.performClick()
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setup(javaScriptInterface: Any, javaScriptInterfaceName: String, disableLongClick: Boolean = true, onClick: (() -> Unit)? = null) {
        this.settings.javaScriptEnabled = true
        this.settings.allowFileAccess = true

        this.settings.textZoom =
            SharedPreferencesUtil(this.context).getFilecardZoom()
        this.addJavascriptInterface(javaScriptInterface, javaScriptInterfaceName)

        if (disableLongClick) {
            disableLongClick()
        }

        if (onClick != null) {
            // Returns true for every event, so while this listener is set the WebView's own touch
            // handling never sees a touch.
            this.setOnTouchListener(object : View.OnTouchListener {
                // Position of the last ACTION_DOWN; both start at 0, so an up with no prior down
                // is measured from the origin.
                private var x: Float = 0f
                private var y: Float = 0f

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // new touch: remember x and y
                        // then check the distance of ACTION_UP event
                        x = event.x
                        y = event.y
                    }

                    if (event.action == MotionEvent.ACTION_UP &&
                        // only if finger stayed in the same recognized place
                        (Math.abs(x - event.x) < SCROLL_THRESHOLD && Math.abs(y - event.y) < SCROLL_THRESHOLD)) {

                        onClick()
                        performClick()
                    }

                    // don't propagate event to webView
                    return true
                }
            })
        }
    }

    /**
     * Defaults to long clicks disabled and no tap handler.
     */
    fun setup(javaScriptInterface: Any, javaScriptInterfaceName: String) {
        setup(javaScriptInterface, javaScriptInterfaceName, true, null);
    }

    fun setup(javaScriptInterface: Any, javaScriptInterfaceName: String, disableLongClick: Boolean) {
        setup(javaScriptInterface, javaScriptInterfaceName, disableLongClick, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun disableLongClick() {
        // Consuming the long press stops the WebView from starting its own long-press behaviour,
        // such as selection.
        setOnLongClickListener { true }
        isLongClickable = false
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        //keycode for pressing the back button is 4
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
        // Returning false lets the back key go on through normal dispatch after the keyboard is
        // hidden.
        return false
    }
}
