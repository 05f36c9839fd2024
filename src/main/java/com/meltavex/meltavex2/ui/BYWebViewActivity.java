/*
 * Activity that shows a page in a BYWebView, taking the page's title and path from the intent that
 * started it. onCreate finds the web view, then reads EXTRA_TITLE and EXTRA_PATH and loads the
 * path. loadContentToWebview is a separate static helper for rendering a filecard's HTML in any
 * web view.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;

public class BYWebViewActivity extends BYAbstractActivity {

    public final static String EXTRA_PATH  = "EXTRA_PATH";
    public final static String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String BODY_STYLE_CLASS_LEARN = "learn";
    public static final String BODY_STYLE_CLASS_LEARN_VOCAB = "learn vocab";
    public static final String BODY_STYLE_CLASS_PREVIEW = "preview";

    protected BYWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // setupWebView must run before handleIntent, since loading goes through webView.
        setupWebView();
        Intent intent = getIntent();
        if (intent != null){
            handleIntent(intent);
        }
    }

    public void loadContent(String path){
        webView.loadContent(path);
    }

    /**
     * Loads html with the cache directory as base URL, so relative paths in it resolve against
     * files there, and applies the zoom saved in preferences. The filecard's decrypted images are
     * requested from the media DAO before the load.
     */
    public static void loadContentToWebview(WebView webview, final BYFilecard filecard, String html, Context context) {

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String setOnClickMethods = "javascript:setOnClickMethodsForImgAndAudioTags()";
                view.loadUrl(setOnClickMethods);

                String javaScriptMethod = "javascript:reloadMedias()";
                view.loadUrl(javaScriptMethod);
            }
        });

        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
        webview.getSettings().setTextZoom(sharedPreferencesUtil.getFilecardZoom());

        MeltaVex2.dataManager().getMediaDAO().loadDecryptedImagesForFilecard(filecard.getFilecardId());
        String baseURL = "file://" + MeltaVex2.applicationContext.getCacheDir() + "/";

        webview.loadDataWithBaseURL(baseURL, html, "text/html", "UTF-8", null);
    }

    private void setupWebView(){
        webView = findViewById(R.id.info_webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    private void handleIntent(Intent i){
        // A missing extra gives null, which is passed on to setTitle or loadContent as it is.
        String title = i.getStringExtra(EXTRA_TITLE);
        String path = i.getStringExtra(EXTRA_PATH);
        setTitle(title);
        loadContent(path);
    }

    @Override
    protected int getLayout() {
        return R.layout.contentview_webview;
    }
}
