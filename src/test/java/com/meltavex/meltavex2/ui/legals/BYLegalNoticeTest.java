/*
 * Drives the legal notice, imprint and web view activities under Robolectric: it reads the row
 * titles from the notices RecyclerView, clicks rows and checks the intents that this starts, then
 * builds a BYWebViewActivity from one of those intents to see which URL it loads. The list and tap
 * helpers hold the shared find and click steps. tap relies on the rows being laid out, so it is
 * only used after setup(). The other tests check that recreating the screen does not start a
 * notice again, and how the imprint's WebViewClient handles a link.
 */
package com.meltavex.meltavex2.ui.legals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The legal notices list (the drawer's legal notice item), the documents it opens and the imprint. */
@RunWith(RobolectricTestRunner.class)
public class BYLegalNoticeTest {

    @Before
    public void setUp() throws Exception {
    }

    private static RecyclerView list(BYLegalNoticeActivity activity) {
        return activity.findViewById(R.id.legalNoticeRecycler);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * activity must be fully set up. getNextStartedActivity removes the intent it returns, so each
     * call gives the intent of its own click, or null if the click started nothing.
     */
    private static Intent tap(BYLegalNoticeActivity activity, int row) {
        list(activity).findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheNoticesAndOpensEach() {
        BYLegalNoticeActivity activity = Robolectric.buildActivity(BYLegalNoticeActivity.class).setup().get();
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        // The titles are read from the bound view holders in adapter order, so titles.get(row)
        // matches the row that tap clicks.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title))
                    .getText().toString());
        }
        // The row order is fixed here: row 0 is the imprint, rows 1 to 3 are the documents, and
        // row 4 is the licenses.
        assertEquals(Arrays.asList("Imprint", "Privacy", "Cancellation", "Conditions", "Licenses"), titles);

        // the imprint's address is no https link, so it opens in the app's web view
        Intent imprint = tap(activity, 0);
        assertEquals(BYWebViewActivity.class.getName(), imprint.getComponent().getClassName());
        assertEquals(activity.getString(R.string.legalNoticeUrl), imprint.getStringExtra(BYWebViewActivity.EXTRA_PATH));

        String files = "file://" + MeltaVex2.fileSystemDirectory.getAbsolutePath() + "/";
        String[] documents = {activity.getString(R.string.dataSecurityUrl), activity.getString(R.string.withDrawalUrl),
                activity.getString(R.string.businessTermsUrl)};
        // Row 1 maps to documents[0], row 2 to documents[1] and row 3 to documents[2].
        for (int row = 1; row <= 3; row++) {
            Intent document = tap(activity, row);
            assertEquals(titles.get(row), document.getStringExtra(BYWebViewActivity.EXTRA_TITLE));
            assertEquals(files + documents[row - 1], document.getStringExtra(BYWebViewActivity.EXTRA_PATH));
            // created, not yet shown: once shown, the page is told to pause its audio
            BYWebViewActivity page = Robolectric.buildActivity(BYWebViewActivity.class, document).create().get();
            assertEquals(titles.get(row), page.getTitle().toString());
            WebView webView = page.findViewById(R.id.info_webview);
            assertEquals(files + documents[row - 1], shadowOf(webView).getLastLoadedUrl());
        }

        // The last row opens the Play Services open source licenses screen rather than a web view.
        Intent licenses = tap(activity, 4);
        assertEquals(OssLicensesMenuActivity.class.getName(), licenses.getComponent().getClassName());
        // The title travels under the plain key "title", not the BYWebViewActivity extra.
        assertEquals("Licenses", licenses.getStringExtra("title"));
    }

    @Test
    public void anOpenedNoticeIsNotOpenedAgainWhenTheScreenIsRecreated() {
        ActivityController<BYLegalNoticeActivity> controller =
                Robolectric.buildActivity(BYLegalNoticeActivity.class).setup();
        // The click's intent is left in the queue and not read here.
        tap(controller.get(), 1);
        controller.recreate();
        // After recreate, the new instance must start nothing, so the notice opened before the
        // recreate is not started a second time.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void imprintScreenLoadsItsPage() {
        // Only create() runs, so the page URL must be loaded during onCreate.
        BYImprintActivity activity = Robolectric.buildActivity(BYImprintActivity.class).create().get();
        WebView webView = activity.findViewById(R.id.info_webview);
        assertEquals(activity.getString(R.string.legalNoticeUrl), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkInAPageOpensOutsideTheApp() {
        BYImprintActivity activity = Robolectric.buildActivity(BYImprintActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.info_webview);
        // The link is handed straight to the client's override rather than loaded, so the test
        // sees only what the client does with it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.org/");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.example.org/", next.getDataString());
    }

    @Test
    public void aLinkNoAppOpensLeavesThePageOpen() {
        BYImprintActivity activity = Robolectric.buildActivity(BYImprintActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.info_webview);
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException. A mailto link has no handler here, so the override must deal
        // with that, still return true and leave the activity running.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:info@example.org"));
        assertFalse(activity.isFinishing());
    }
}
