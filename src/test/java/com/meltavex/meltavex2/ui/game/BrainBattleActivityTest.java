/*
 * Robolectric tests of BrainBattleActivity, which requests the user's SSO cookie from the local
 * server before it starts a React Native root view. With a registered user, the root view gets the
 * user's id, email and cookie, plus the server's REST and game URLs, as launch properties. Without
 * a login, an alert replaces the game and its OK button finishes the activity. The last test holds
 * the server's monitor, so the cookie request cannot be answered until the activity has been
 * destroyed.
 */
package com.meltavex.meltavex2.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.ReactRootView;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.CloudTestSupport;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.rnocr.ReactTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import localserver.LocalRestServer;

/** The brain battle game screen: started with the user's SSO cookie from the server. */
@RunWith(RobolectricTestRunner.class)
public class BrainBattleActivityTest {

    private LocalRestServer server;

    @After
    public void tearDown() {
        // The null check covers a test that failed before starting its server.
        if (server != null) server.stop();
    }

    private BrainBattleActivity start() {
        // setup() takes the activity through create, start and resume, so the cookie request is
        // under way when this returns.
        return Robolectric.buildActivity(BrainBattleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrainBattleActivity.class)).setup().get();
    }

    @Test
    public void gameStartsWithTheUserAndItsCookie() throws Exception {
        server = ReactTestSupport.startServerWithUser("gamer@mail.example", "secret1");
        BrainBattleActivity activity = start();
        // The root view appears only once the cookie request has returned, so the test waits for
        // it.
        ReactTestSupport.waitFor(() -> ReactTestSupport.rootView(activity) != null);

        ReactRootView root = ReactTestSupport.rootView(activity);
        assertEquals("mobile", root.getJSModuleName());
        assertEquals("index.android.bundle", ReactTestSupport.instanceManager(activity).getBundleAssetName());
        Bundle props = root.getAppProperties();
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        // userID is the server account's cloud id as a string; further down it must also equal the
        // cloud id of the locally stored user.
        assertEquals(String.valueOf(server.account("gamer@mail.example").cloudId), props.getString("userID"));
        assertEquals("gamer@mail.example", props.getString("email"));
        // The cookie is passed together with its name, as "BYSSO=" followed by the value.
        assertTrue(props.getString("bysso").startsWith("BYSSO="));
        assertFalse(props.getBoolean("login"));
        assertEquals(server.baseUrl(), props.getString("baseRestUrl"));
        // The game socket URL is the REST base URL with "REST" replaced by "game".
        assertEquals(server.baseUrl().replace("REST", "game"), props.getString("wsServerUrl"));
        assertEquals(user.getCloudId(), props.getString("userID"));
    }

    @Test
    public void noCookieShowsTheErrorAndOkLeaves() throws Exception {
        // nobody is logged in: the cookie request fails
        server = CloudTestSupport.startServer();
        BrainBattleActivity activity = start();
        ReactTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No root view was created, so the game never started.
        assertNull(ReactTestSupport.rootView(activity));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler finish the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The message is read from the dialog after the click; it is the unsupported-media error
        // string.
        assertEquals(activity.getString(R.string.error_not_supporting_mediatype),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void gameClosedDuringTheCookieRequestStartsNoView() throws Exception {
        server = ReactTestSupport.startServerWithUser("gamer@mail.example", "secret1");
        ActivityController<BrainBattleActivity> controller = Robolectric.buildActivity(BrainBattleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrainBattleActivity.class));
        // the server answers the cookie request only after this block
        synchronized (server) {
            // The whole lifecycle runs to destroy while the server is still held, so the cookie
            // request is still pending at that point.
            controller.setup().pause().stop().destroy();
        }
        // the cookie task's result is posted before the next serial task runs
        AtomicBoolean requestReturned = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this runnable runs only after the
        // cookie task queued ahead of it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> requestReturned.set(true));
        ReactTestSupport.waitFor(requestReturned::get);
        // Idling then delivers the task's posted result to the already destroyed activity.
        shadowOf(Looper.getMainLooper()).idle();
        // The destroyed activity must not build a root view from the late result.
        assertNull(ReactTestSupport.rootView(controller.get()));
    }
}
