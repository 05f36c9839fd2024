/*
 * Shows a single sign-on page in a WebView and checks at every page start for a cookie containing
 * "BYSSO=". When it appears, the view is hidden, the whole cookie string is stored in
 * BYSharedPreferences and the synchronizer service is started. The start URL is read from app
 * preferences under "ssoUrl". It is loaded again when navigation reaches a path ending in "iserv"
 * on the host stored under "SSO_EMAIL_DOMAIN", when the user retries from the error dialogue, and
 * on back press unless subserver login is enabled. Links the user touches are collected in
 * blackList, and later navigation to those URLs opens in an external app.
 */
package com.meltavex.meltavex2.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnTouchListener
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebView.HitTestResult
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences
import com.meltavex.meltavex2.ui.util.BYBugReportUtil
import org.json.JSONObject
import java.util.HashSet

class BYSSOLoginActivity : BYAbstractLoginActivity() {
    override fun getLayout(): Int = R.layout.contentview_exclusive_sso_login
    /**
     * Resolved through findViewById on each read, not cached; the !! throws if the layout from
     * getLayout lacks this id.
     */
    private val ssoWebView: WebView get() = findViewById<WebView>(R.id.ssoWebView)!!
    private val progressBar: ProgressBar get() = findViewById<ProgressBar>(R.id.progressBar)!!
    private var context: Context? = null
    /**
     * URLs of anchors the user touched; shouldOpenInBrowser checks membership, and entries are
     * never removed while the activity lives.
     */
    private var blackList: HashSet<String> = HashSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.context = this
        // With this build flag the action bar shows no up arrow and an empty title.
        if (BuildConfig.EMPTY_CHOOSELOGIN_ACTIONBAR) {
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false)
            }
            title = ""
        } else {
            setTitle(R.string.app_name)
        }

        // Clearing first means a BYSSO cookie left from an earlier session cannot trigger
        // startLogin on the first page load.
        CookieManager.getInstance().removeAllCookie()
        CookieManager.getInstance().setAcceptCookie(true)
        // setAcceptThirdPartyCookies exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(ssoWebView, true)
        }
        ssoWebView.webViewClient = object: WebViewClient() {
            // Both overloads route to shouldOverrideUrlLoadingSso: older WebView versions call the
            // String form, newer ones the request form.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return shouldOverrideUrlLoadingSso(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return shouldOverrideUrlLoadingSso(view, request.url.toString())
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.d(TAG, "trying to load url $url")
                // getCookie returns every cookie stored for this URL, or null when there are none.
                // Example: for "a=1; BYSSO=xyz" the marker matches, so the whole string, not only
                // the BYSSO pair, is saved.
                val cookies = CookieManager.getInstance().getCookie(url)
                if (cookies != null && cookies.contains("BYSSO=")) {
                    Log.d(TAG, "BYSSO cookie found\nURL: $url")
                    view.visibility = View.INVISIBLE
                    setCookies(cookies)
                    startLogin()
                }
            }

            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                // Runs after every finished page, so the spinner hides after the first load and
                // after each reloadLoginMask.
                progressBar.visibility = View.GONE
                // The extra is injected after every page load, so the field is refilled on each
                // navigation; a null or empty extra skips the injection.
                val username = intent.getStringExtra(EXTRA_USERNAME)
                if (!username.isNullOrEmpty() && view != null) {
                    // the username is passed as an escaped JavaScript string literal
                    view.loadUrl("javascript:(function() { document.getElementsByName('_username')[0].value = ${JSONObject.quote(username)}})()")
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // The request-based overload below is delivered from API 23 on, so this legacy one
                // acts only on older devices and each error is handled once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    handleError(errorCode, description)
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // Failing subresources such as images are ignored; only a failed page load reaches
                // handleError.
                if (request.isForMainFrame) {
                    handleError(error.errorCode, error.description.toString())
                }
            }

            // HTTP error statuses are only logged and never open the error dialogue.
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                Log.d(TAG, "onReceivedHttpError: received errorResponse $errorResponse")

            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
                Log.d(TAG, "onReceivedSslError: received error $error")

            }
        }
        // This replaces the whole user agent string rather than appending to the default one.
        ssoWebView.settings.userAgentString = "no_external_links"
        ssoWebView.settings.javaScriptEnabled = true
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
        ssoWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // hitTestResult describes the element under the touch, so for SRC_ANCHOR_TYPE extra holds
        // the link URL before the click navigates; returning false lets the WebView handle the
        // touch normally.
        ssoWebView.setOnTouchListener(OnTouchListener { v, event ->
            val result = (v as WebView).hitTestResult
            if (result.type == HitTestResult.SRC_ANCHOR_TYPE) {
                blackList.add(result.extra)
            }
            false
        })
        // The null check only guards the platform return type of getString.
        val ssoUrl = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
            .getString("ssoUrl","")
        if (ssoUrl != null) {
            ssoWebView.loadUrl(ssoUrl)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_login, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            // If no mail app is installed, a toast replaces the chooser; either way the result is
            // whatever the superclass returns for this item.
            R.id.action_bug_report -> {
                val context: Context = this
                val intent = BYBugReportUtil.createEmailIntent(context, null, getString(R.string.subject_login_bug))
                try {
                    startActivity(Intent.createChooser(intent, resources.getString(R.string.sendEmail)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, getString(R.string.toast_no_email_clients_installed), Toast.LENGTH_SHORT).show()
                }
                super.onOptionsItemSelected(item)
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Stores the full cookie header, name=value pairs joined by "; ", through the cookie property
     * of BYSharedPreferences.
     */
    private fun setCookies(cookieString: String) {
        val sharedPreferences = BYSharedPreferences(this)
        sharedPreferences.cookie = cookieString
    }

    /**
     * Starts BYSynchronizerService with INTENT_CMD_KEY set to 3; nothing here waits for its
     * result.
     */
    public override fun startLogin() { // start sync service
        val it = Intent(this, BYSynchronizerService::class.java)
        it.putExtra("INTENT_CMD_KEY", 3)
        startService(it)
    }

    fun shouldOverrideUrlLoadingSso(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        return if (isIservDashboard(uri)) {
            // return to actual sso login url and start login process
            val ssoUrl = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                .getString("ssoUrl","")
            if (ssoUrl != null) {
                ssoWebView.loadUrl(ssoUrl)
            }
            true
        } else {
            Log.d(TAG, "called url: $uri")
            if (shouldOpenInBrowser(url)) {
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Hands the URL to whichever app handles ACTION_VIEW for it.
                view.context.startActivity(webIntent)
                true
            } else {
                false
            }
        }
    }

    fun shouldOpenInBrowser(url: String): Boolean {
        return blackList.contains(url)
    }

    fun isIservDashboard(url: Uri): Boolean {
        var domain = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
            .getString("SSO_EMAIL_DOMAIN", "")
        return url.host != null && (url.host.equals(domain, ignoreCase = false)
                && url.lastPathSegment != null && url.lastPathSegment.equals("iserv", ignoreCase = false))
    }

    fun handleError(errorCode: Int, description: String) {
        // Host lookup failures and every unlisted code show the retry or exit dialogue;
        // ERROR_UNKNOWN and ERROR_TOO_MANY_REQUESTS are only logged.
        when (errorCode) {
            WebViewClient.ERROR_HOST_LOOKUP -> {
                showErrorDialogue()
                Log.d(TAG, "received error with code $errorCode and message $description")
            }
            WebViewClient.ERROR_UNKNOWN -> {
                Log.d(TAG, "received error with code $errorCode and message $description")
                Log.d(TAG, "do nothing")
            }
            WebViewClient.ERROR_TOO_MANY_REQUESTS -> {
                Log.d(TAG, "received error with code $errorCode and message $description")
            }
            else -> {
                // For all other errors open error dialogue (default)
                showErrorDialogue()
                Log.d(TAG, "received error with code $errorCode and message $description")
            }
        }
    }

    private fun showErrorDialogue() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.sso_login_error_dialogue_title)
        builder.setMessage(R.string.sso_login_error_dialogue_message)
        // Retry clears cookies and reloads the start page; the negative button exits the app
        // through exit.
        builder.setPositiveButton(R.string.sso_login_error_dialogue_positive_button) { dialog, which -> reloadLoginMask() }
        builder.setNegativeButton(R.string.sso_login_error_dialogue_negative_button) { dialog, which -> exit() }
        builder.create().show()
    }

    private fun reloadLoginMask() {
        progressBar.visibility = View.VISIBLE
        // Cookies are cleared before the reload so an old BYSSO cookie cannot start login on the
        // next page start.
        CookieManager.getInstance().removeAllCookie()
        ssoWebView.loadUrl(MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getString("ssoUrl", "")!!)
    }

    /**
     * Super is never called, so back never just closes this screen: it opens BYLoginActivity on
     * top or reloads the login page.
     */
    override fun onBackPressed() {
        if (BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN) {
            val intent = Intent(this, BYLoginActivity::class.java)
            startActivity(intent)
        } else {
            reloadLoginMask()
        }
    }

    /**
     * Signals the exit through BYExitNotifier, then finishAffinity closes this activity and every
     * activity below it in the same task.
     */
    fun exit() {
        BYExitNotifier.getInstance().doExit(true)
        finish()
        finishAffinity()
    }

    companion object {
        const val TAG = "BYSSOLoginActivity"
        const val SSO_LOGIN_DOMAIN = ""
        /**
         * Intent extra key read in onPageFinished to prefill the form field named _username.
         */
        const val EXTRA_USERNAME = "username"
    }
}
