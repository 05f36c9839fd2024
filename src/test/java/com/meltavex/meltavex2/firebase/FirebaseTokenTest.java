package com.meltavex.meltavex2.firebase;

import static org.junit.Assert.assertEquals;

import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.sync.BYFirebaseTokenUploader;
import com.meltavex.meltavex2.ui.rnocr.ReactTestSupport;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.FutureTask;

import localserver.LocalRestServer;

/** The device's push token reaches the server, so that it can send sync and learn coach messages. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTokenTest {

    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        server = ReactTestSupport.startServerWithUser("push@mail.example", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncUploadsTheMessagingToken() throws Exception {
        // the sync runs its uploaders off the main thread
        FutureTask<String> upload = new FutureTask<>(() -> new BYFirebaseTokenUploader()
                .beginUpload(BYRESTConnector.getInstance(RuntimeEnvironment.getApplication())));
        new Thread(upload).start();
        String token = upload.get();

        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), token);
        assertEquals(Collections.singleton(token), server.account("push@mail.example").firebaseTokens);
    }
}
