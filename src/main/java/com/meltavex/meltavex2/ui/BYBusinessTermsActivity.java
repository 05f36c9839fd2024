package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows the business terms as BYAgbBackgroundLoader stored them in the app's files (empty until
 * they are loaded). The other legal documents' screens extend it with their own file and title.
 */
public class BYBusinessTermsActivity extends BYAbstractActivity {

    @Override
    protected int getLayout() {
        return R.layout.contentview_legal_document;
    }

    /** The name of the document's file (a string resource, as the loader names it). */
    protected int getDocumentFileName() {
        return R.string.businessTermsUrl;
    }

    protected int getDocumentTitle() {
        return R.string.layout_accept_agb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getDocumentTitle());
        File file = new File(MeltaVex2.fileSystemDirectory, getString(getDocumentFileName()));
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    html.write(buffer, 0, n);
                }
            } catch (IOException e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e,
                        "reading " + file + " failed: " + e.getMessage());
            }
        }
        WebView webView = findViewById(R.id.legal_document_webview);
        webView.loadDataWithBaseURL(null, new String(html.toByteArray(), StandardCharsets.UTF_8), "text/html", "utf-8", null);
    }
}
