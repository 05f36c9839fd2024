/*
 * Tests the legal-acceptance dialog that a login opens when the server reports newer terms, the
 * legal document page, and the single sign-on screen. Each test gets a fresh local REST server and
 * one registered account from setUp, and tearDown stops that server. The legal tests go through
 * logInWithNewTerms, then accept the terms, fail to send the acceptance, or restore the screen
 * from saved state. The SSO tests write the SSO URL into shared preferences before building
 * BYSSOLoginActivity. They then drive its WebViewClient callbacks by hand, because the shadow
 * WebView loads no pages.
 */
package com.meltavex.meltavex2.login;

import static com.meltavex.meltavex2.login.LoginTestSupport.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLoginActivity;
import com.meltavex.meltavex2.ui.BYSSOLoginActivity;
import com.meltavex.meltavex2.ui.BYWebViewActivity;
import com.meltavex.meltavex2.ui.legals.BYLegalNoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import localserver.LocalRestServer;

/** The legal dialog that the server's "terms not accepted" answer opens; the SSO page's cookie login. */
@RunWith(RobolectricTestRunner.class)
public class LegalsAndSsoTest {

    /**
     * A new server is started for every test, so accounts and legal versions do not carry over
     * between tests.
     */
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        // The server must run before register, because registration sends its request to this
        // server.
        server = LoginTestSupport.startServer();
        // The assertions below expect this account to start at accepted legal version 1.
        LoginTestSupport.register("anna@mail.example", "secret1");
    }

    @After
    public void tearDown() {
        // Stops the server after each test, including failed ones, so the next setUp starts on a
        // fresh one.
        server.stop();
    }

    /** Logs in from the launcher while the server has new terms: the login screen shows the legal dialog. */
    private BYLoginActivity logInWithNewTerms() throws Exception {
        // Raising the server's legal version above the account's accepted version 1 makes the
        // login answer that the terms are not accepted.
        server.currentLegalVersion = 2;
        BYLoginActivity login = LoginTestSupport.clickAndStart(LoginTestSupport.launcher(), R.id.btn_login,
                BYLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_edit_email)).setText("anna@mail.example");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret1");
        // The click only queues a command for the sync service, and nothing reaches the server
        // until runSyncService carries it out.
        login.findViewById(R.id.onLoginButton).performClick();
        LoginTestSupport.runSyncService();
        // The tests look the dialog up by the "acceptDialog" tag, so waiting for that fragment
        // ensures each later lookup finds it.
        LoginTestSupport.await(() -> login.getSupportFragmentManager().findFragmentByTag("acceptDialog") != null);
        return login;
    }

    @Test
    public void newTermsMustBeAcceptedInTheLegalDialog() throws Exception {
        BYLoginActivity login = logInWithNewTerms();
        AlertDialog legal = (AlertDialog) ((DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("acceptDialog")).getDialog();
        // Both checkboxes are still unticked at this point, so this accept click must be refused.
        legal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal shows the not-accepted message, the legal dialog stays open and the server
        // still holds version 1.
        LoginTestSupport.awaitDialog(login.getString(R.string.register_agb_not_accepted));
        assertTrue(legal.isShowing());
        assertEquals(1, server.account("anna@mail.example").acceptedLegalVersion);

        ((CheckBox) legal.findViewById(R.id.acceptAGBCheckBox)).setChecked(true);
        ((CheckBox) legal.findViewById(R.id.acceptDataSecurityCheckBox)).setChecked(true);
        // With both boxes ticked, the same accept button now sends the acceptance.
        legal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(HOME, LoginTestSupport.awaitStarted(login).getComponent().getClassName());
        // the confirmation goes on once: home opens once
        Thread.sleep(300);
        // The pause and the main-looper idle give a second, duplicate start of home time to be
        // queued, so the null check that follows can catch it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        // Accepting raises the version both on the server and in the locally stored user, which is
        // checked on the next line.
        assertEquals(2, server.account("anna@mail.example").acceptedLegalVersion);
        assertEquals(2, MeltaVex2.dataManager().getUserDAO().loadUser().getAcceptedLegalVersion());
    }

    @Test
    public void theLegalDialogComesBackWhenTheAcceptanceCannotBeSent() throws Exception {
        BYLoginActivity login = logInWithNewTerms();
        DialogFragment fragment = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("acceptDialog");
        AlertDialog legal = (AlertDialog) fragment.getDialog();
        ((CheckBox) legal.findViewById(R.id.acceptAGBCheckBox)).setChecked(true);
        ((CheckBox) legal.findViewById(R.id.acceptDataSecurityCheckBox)).setChecked(true);
        // The server is stopped before the accept click, so the acceptance request cannot be sent.
        server.stop();
        legal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the request fails: the dialog is shown anew, to be sent again
        LoginTestSupport.await(() -> fragment.isAdded() && fragment.getDialog() != legal && fragment.getDialog().isShowing());
        // Home is not started after the failure, and the local user keeps version 1.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(1, MeltaVex2.dataManager().getUserDAO().loadUser().getAcceptedLegalVersion());
    }

    @Test
    public void theLegalDialogIsBackWhenTheAppIsRestored() throws Exception {
        BYLoginActivity login = logInWithNewTerms();

        // the system ended the app in the background and the user comes back to it
        Bundle state = new Bundle();
        // Saves the activity's state as the system does before ending the process in the
        // background.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(login, state);
        // A new activity built from the same intent with that bundle restores its fragments, and
        // the dialog fragment among them.
        BYLoginActivity restored = Robolectric.buildActivity(BYLoginActivity.class, login.getIntent()).setup(state).get();

        // The restored fragment's dialog is showing again, so the user still has to accept before
        // going on.
        assertTrue(((DialogFragment) restored.getSupportFragmentManager().findFragmentByTag("acceptDialog"))
                .getDialog().isShowing());
    }

    @Test
    public void legalPageShowsTheServersTextToAUserWhoOnlyLoggedIn() throws Exception {
        // The privacy text published on the server, which the page must show unchanged.
        server.legalDocuments.put("dataSecurity", "<p>Privacy as published</p>");
        BYHomePieChartActivity home = LoginTestSupport.logIn("anna@mail.example", "secret1");
        BYLegalNoticeActivity legal = Robolectric.buildActivity(BYLegalNoticeActivity.class,
                LoginTestSupport.fromDrawer(home, R.id.menu_legal_notice)).setup().get();
        RecyclerView list = legal.findViewById(R.id.legalNoticeRecycler);
        // The row at position 1 opens the privacy page, as the title assertion below confirms.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(legal).getNextStartedActivity();
        assertEquals(legal.getString(R.string.privacy), page.getStringExtra(BYWebViewActivity.EXTRA_TITLE));

        // EXTRA_PATH holds a file URI for the local copy of the document that the web view screen
        // displays.
        File document = new File(URI.create(page.getStringExtra(BYWebViewActivity.EXTRA_PATH)));
        // The document is fetched in the background, so the test waits until the file exists
        // before reading it.
        LoginTestSupport.await(document::exists);
        assertEquals("<p>Privacy as published</p>", new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void ssoPageCookieLogsIn() throws Exception {
        String ssoUrl = server.baseUrl() + "/sso";
        // what a school's login (subserver builds) leaves in the settings
        RuntimeEnvironment.getApplication().getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit()
                .putString(BYLoginActivity.SSO_URL_KEY, ssoUrl).putBoolean("is_sso_login", true).commit();
        // The screen reads the SSO URL from the shared preferences written above, and the next
        // assertion checks that it loads that URL.
        BYSSOLoginActivity sso = Robolectric.buildActivity(BYSSOLoginActivity.class, new Intent()).setup().get();
        WebView page = sso.findViewById(R.id.ssoWebView);
        assertEquals(ssoUrl, shadowOf(page).getLastLoadedUrl());

        // the user signs in on the page, which sets the session cookie
        CookieManager.getInstance().setCookie(ssoUrl, ssoCookie("anna@mail.example", "secret1"));
        // The test calls onPageStarted itself, because the shadow WebView loads nothing; the
        // screen is expected to find the session cookie there.
        shadowOf(page).getWebViewClient().onPageStarted(page, ssoUrl, null);

        // The SSO login sends command 3 under INTENT_CMD_KEY, while the password login in
        // LoginTest sends 2.
        assertEquals(3, LoginTestSupport.runSyncService().getIntExtra("INTENT_CMD_KEY", -1));
        assertEquals(HOME, LoginTestSupport.awaitStarted(sso).getComponent().getClassName());
        assertEquals("anna@mail.example", MeltaVex2.dataManager().getUserDAO().loadUser().getUsername());
    }

    @Test
    public void onlyAFailedLoginPageShowsTheSsoErrorAndOnce() throws Exception {
        // Only the SSO URL is stored here, without the is_sso_login flag that the cookie test
        // sets.
        RuntimeEnvironment.getApplication().getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit()
                .putString(BYLoginActivity.SSO_URL_KEY, server.baseUrl() + "/sso").commit();
        BYSSOLoginActivity sso = Robolectric.buildActivity(BYSSOLoginActivity.class, new Intent()).setup().get();
        WebView page = sso.findViewById(R.id.ssoWebView);
        // A connection-refused error, passed to the client for two different requests below.
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };

        // Dialogs from earlier tests can still be listed, so the test compares counts rather than
        // expecting an empty list.
        int shown = ShadowDialog.getShownDialogs().size();

        // A failed sub-resource, with isForMainFrame false, shows no dialog.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(server.baseUrl() + "/logo.png", false), error);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // A failed main-frame request adds exactly one dialog.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(server.baseUrl() + "/sso", true), error);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * A minimal request in which only the URL and the main-frame flag vary; the other values are
     * fixed.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The "BYSSO=..." cookie that the server hands a signed-in user. */
    private String ssoCookie(String username, String password) throws Exception {
        // Asks the server's cookie endpoint for the session cookie. It sends Basic authorization
        // built from "username:password" in UTF-8 and then Base64.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/User/SSOCookie").openConnection();
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8)));
        // The whole response body is the cookie string, and try-with-resources closes the stream
        // afterwards.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
