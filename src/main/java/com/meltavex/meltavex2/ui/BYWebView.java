/*
 * Web view that styles each loaded page with the app's text and background colors and sends every
 * link the page tries to open to another app. The constructor sets the encoding, JavaScript, file
 * access and background color, and installs the client that does the styling and link handling.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.util.StyleSheetColorizer;

public class BYWebView extends WebView {

	private WebViewClient webClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {

			// Once a page has loaded, a javascript: URL appends a style element to the body,
			// setting its text color, background and font from the app's color resources.
			String injectedCSS ="javascript:document.body.innerHTML+='<style>" +
					"html{color: "+StyleSheetColorizer.toHexColor(R.color.body_font_color)+";";
			injectedCSS += "background-color: "+StyleSheetColorizer.toHexColor(R.color.body_background_color)+";";
			injectedCSS += "font-family: \"Helvetica\";" +
					"}</style>';";
			view.loadUrl(injectedCSS);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Each link is handed to an external app; returning true keeps this view on its
			// current page.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				webview.getContext().startActivity(intent);
			} catch (RuntimeException e) {
				// no activity can handle this link, or the link cannot be passed to another app
			}
			return true;
		}
	};

	public BYWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		getSettings().setDefaultTextEncodingName("utf-8");
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		setBackgroundColor(ContextCompat.getColor(context, R.color.body_background_color));
		setWebViewClient(webClient);
	}

	public void loadContent(String pathToHTMLContent){
		this.loadUrl(pathToHTMLContent);
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Calls a page-defined pauseAudio whenever visibility changes, whether the view is being
		// shown or hidden.
		this.loadUrl("javascript:pauseAudio()");
	}

}
