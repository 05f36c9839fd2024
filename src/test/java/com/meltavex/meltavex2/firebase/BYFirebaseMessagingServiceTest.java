/*
 * Tests the push message service against a local server holding a stored user, with each message
 * built from a data map and passed to onMessageReceived. A LEARNCOACH message is forwarded to the
 * open learn coach screen as an event and posted as a notification keyed by the coach's uuid. A
 * LEARNSLOT message makes the screen reload and the slot alarms follow the server. A SYNC message
 * enqueues unique background work. A coach whose notifications are switched off gets none, and a
 * new token is sent to the server. One test delivers a message while the screen is still waiting
 * for its cookie and checks that the screen still starts.
 */
package com.meltavex.meltavex2.firebase;

import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.DAY;
import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.HOUR;
import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.coach;
import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.learnSlotAlarms;
import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.learncoach.RNLearnCoachActivity;
import com.meltavex.meltavex2.ui.rnocr.ReactTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import localserver.LocalRestServer;

/** Push messages as the push service delivers them, with the learn coach screen open. */
@RunWith(RobolectricTestRunner.class)
public class BYFirebaseMessagingServiceTest {

    /**
     * The uuid "c1" is the notification key, and the switch-off test turns notifications off for
     * the same coach.
     */
    private static final String BODY = "{\"learnCoach\":{\"uuid\":\"c1\",\"name\":\"Spanish coach\",\"learnStatus\":2}}";

    private LocalRestServer server;
    private BYFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        server = ReactTestSupport.startServerWithUser("coach@mail.example", "secret1");
        service = Robolectric.setupService(BYFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RemoteMessage message(String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        // A null body leaves the key out, as for the LEARNSLOT and SYNC messages.
        if (body != null) data.put("body", body);
        return new RemoteMessage(data);
    }

    private static Notification notification(String id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by the hashCode of the coach's uuid, the id they are posted
        // under.
        return shadowOf(manager).getNotification(id.hashCode());
    }

    @Test
    public void learnCoachScreenStartsWithTheUserAndHearsTheMessages() throws Exception {
        RNLearnCoachActivity activity = Robolectric.buildActivity(RNLearnCoachActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RNLearnCoachActivity.class)).setup().get();
        // The root view appears only after the screen's start-up work finishes, so the test waits
        // for it.
        ReactTestSupport.waitFor(() -> ReactTestSupport.rootView(activity) != null);
        assertEquals("learncoach", ReactTestSupport.rootView(activity).getJSModuleName());
        assertEquals("indexLearncoach.android.bundle", ReactTestSupport.instanceManager(activity).getBundleAssetName());
        android.os.Bundle props = ReactTestSupport.rootView(activity).getAppProperties();
        // The screen's start properties carry the account's cloud id, the server address and a
        // session cookie beginning with "BYSSO=".
        assertEquals(String.valueOf(server.account("coach@mail.example").cloudId), props.getString("userID"));
        assertEquals(server.baseUrl(), props.getString("userRestString"));
        assertTrue(props.getString("bysso").startsWith("BYSSO="));

        // the server calculated the coach's learn time
        service.onMessageReceived(message("LEARNCOACH", BODY));
        shadowOf(Looper.getMainLooper()).idle();
        ReactContext react = ReactTestSupport.instanceManager(activity).getCurrentReactContext();
        // The LEARNCOACH message is the first event the screen's React context has emitted.
        ReactContext.EmittedEvent event = react.getEmittedEvents().get(0);
        assertEquals("EventLearnCoach", event.name);
        assertEquals(BODY, ((WritableMap) event.data).getString("body"));
        Notification notification = notification("c1");
        assertEquals("Spanish coach", shadowOf(notification).getContentTitle().toString());
        assertEquals(service.getString(R.string.learntime_calculated), shadowOf(notification).getContentText().toString());
        assertEquals(service.getString(R.string.learntime_calculated) + " " + service.getString(R.string.learnStatus_good),
                shadowOf(notification).getBigText().toString());

        // the coach's slots changed: the screen reloads them and the alarms follow the server's slots
        long now = System.currentTimeMillis();
        // The server's coaches and slots are replaced by one active coach and one active slot an
        // hour from now.
        server.account("coach@mail.example").learnCoaches = JsonParser.parseString(
                "[" + coach("c1", "Spanish coach", "ACTIVE", now + DAY, 12) + "]").getAsJsonArray();
        server.account("coach@mail.example").learnSlots = JsonParser.parseString(
                "[" + slot("s1", "c1", "ACTIVE", now + HOUR, false) + "]").getAsJsonArray();
        service.onMessageReceived(message("LEARNSLOT", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EventLearnSlots", react.getEmittedEvents().get(1).name);
        // The alarms are set in the background, so the test waits until exactly one learn slot
        // alarm exists.
        ReactTestSupport.waitFor(() -> learnSlotAlarms().size() == 1);
    }

    @Test
    public void learnCoachMessageDuringTheCookieRequestLeavesTheScreenToStart() throws Exception {
        ActivityController<RNLearnCoachActivity> controller = Robolectric.buildActivity(RNLearnCoachActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RNLearnCoachActivity.class));
        // the server answers the cookie request only after this block
        synchronized (server) {
            // The screen is set up and the message is delivered while the cookie answer is still
            // held back, so the message arrives before the screen has finished starting.
            controller.setup();
            service.onMessageReceived(message("LEARNCOACH", BODY));
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReactTestSupport.waitFor(() -> ReactTestSupport.rootView(controller.get()) != null);
        // The controller is driven through to destroy so the screen's teardown also runs after the
        // late start.
        controller.pause().stop().destroy();
    }

    @Test
    public void switchedOffCoachPostsNothing() {
        // Notifications are switched off for coach "c1" alone, and the same message then posts
        // nothing under that id.
        new SharedPreferencesUtil(service).setIsNotificationActiveForLearnCoach("c1", false);
        service.onMessageReceived(message("LEARNCOACH", BODY));
        assertNull(notification("c1"));
    }

    @Test
    public void syncMessageSchedulesABackgroundSync() throws Exception {
        // on a device the work library starts itself from its manifest entry
        WorkManager.initialize(service, new Configuration.Builder().build());
        service.onMessageReceived(message("SYNC", null));
        // The unique work name "AUTO_SYNC" has exactly one entry after a single SYNC message.
        assertEquals(1, WorkManager.getInstance(service).getWorkInfosForUniqueWork("AUTO_SYNC").get().size());
    }

    @Test
    public void newTokenIsUploaded() throws Exception {
        service.onNewToken("token-2");
        // The token upload runs in the background, so the test waits until the server's account
        // lists the token.
        ReactTestSupport.waitFor(() -> server.account("coach@mail.example").firebaseTokens.contains("token-2"));
    }
}
