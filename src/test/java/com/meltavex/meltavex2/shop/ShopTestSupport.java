/*
 * Test helpers for the shop tests. resetBilling clears process-wide billing, sync, purchase and
 * click state. startServerAndRegister then starts the local server and registers and logs in a
 * user through the app's own services. waitFor pumps the main looper until a condition holds or 20
 * seconds pass. titles and item first measure and lay out a RecyclerView at a fixed 1080×1920, so
 * its child views exist before they are read.
 */
package com.meltavex.meltavex2.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.billing.BYBillingRepository;
import com.meltavex.meltavex2.cloud.BYLoginService;
import com.meltavex.meltavex2.cloud.BYPurchaseVerificationHandler;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYRegistrationService;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.cloud.CloudTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import localserver.LocalRestServer;

/** The server replacement on 127.0.0.1 with a registered user, an empty store, and waiting for the screens. */
final class ShopTestSupport {

    /**
     * Private because the class holds only static helpers and is never instantiated.
     */
    private ShopTestSupport() {
    }

    /** The store and the billing repository live as long as the process: each test starts with new ones. */
    static void resetBilling() throws Exception {
        BillingClient.resetTestStore();
        // Clearing the static instance field means a repository built by an earlier test, and
        // bound to its old store, is not reused.
        java.lang.reflect.Field instance = BYBillingRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The syncing flag and the list of purchases to verify are static, so they outlive a test
        // unless they are reset here.
        BYSynchronizerService.Service.setSyncing(false);
        BYPurchaseVerificationHandler.setPurchasesToVerify(new java.util.ArrayList<>());
        // a debounced click of an earlier test leaves ButterKnife's buttons off until a looper that is gone runs
        java.lang.reflect.Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    static LocalRestServer startServerAndRegister(String username, boolean anonymous) throws Exception {
        // The reset comes first, so registration and login run against a new store and repository.
        resetBilling();
        LocalRestServer server = CloudTestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        AtomicBoolean done = new AtomicBoolean();
        // Registration answers through a callback; the flag records only that the callback
        // arrived, not whether registration succeeded.
        new BYRegistrationService(app).registerAsynchronous((result, message) -> done.set(true),
                username, "secret1", anonymous, false);
        waitFor(done::get);
        // Login reads the username and password back from the registration service rather than
        // reusing the arguments.
        new BYLoginService(BYRESTConnector.getInstance(app), app)
                .login(BYRegistrationService.getUsername(), BYRegistrationService.getPassword(), true);
        return server;
    }

    static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds of wall-clock time. Each round advances the main looper's
        // clock by 50 ms so delayed posted work runs, then sleeps 5 ms so background threads can
        // make progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle drains what the last round posted. The assertion then fails with "timed
        // out" if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The titles the list shows, top to bottom. */
    static List<String> titles(RecyclerView list) {
        // Layout comes first because a RecyclerView creates its child views during layout; without
        // it getChildCount could be 0.
        layOut(list);
        List<String> titles = new ArrayList<>();
        // A list that is not visible yields an empty result rather than the titles of stale
        // children.
        if (list.getVisibility() != View.VISIBLE) {
            return titles;
        }
        // Only laid-out children are read, so rows below the 1920-pixel height are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    static View item(RecyclerView list, int position) {
        layOut(list);
        // The child index matches the adapter position only while the first laid-out child is
        // position 0.
        return list.getChildAt(position);
    }

    private static void layOut(RecyclerView list) {
        // EXACTLY specs force a 1080×1920 size whatever the list's layout parameters are, like a
        // portrait phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
