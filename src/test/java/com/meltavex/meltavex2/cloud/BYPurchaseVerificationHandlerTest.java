package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.MeltaVex2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import localserver.LocalRestServer;

/** The sync's purchase step: the server checks each purchase with the store, and refuses what it can't verify. */
@RunWith(RobolectricTestRunner.class)
public class BYPurchaseVerificationHandlerTest {

    private LocalRestServer server;

    @After
    public void tearDown() {
        server.stop();
        BillingClient.resetTestStore();
    }

    @Test
    public void aRefusedPurchaseGrantsNothingAndStaysForTheNextSync() throws Exception {
        server = CloudTestSupport.startServer();
        CloudTestSupport.register("buyer@mail.example", "secret1", false);
        Context app = RuntimeEnvironment.getApplication();
        BYRESTConnector connector = BYRESTConnector.getInstance(app);
        new BYLoginService(connector, app).login("buyer@mail.example", "secret1", true);
        connector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());

        BillingClient.putSkuDetails(new SkuDetails("en1", BillingClient.SkuType.INAPP, 4990000, "EUR", ""));
        Purchase purchase = BillingClient.addTestPurchase("en1");
        BYPurchaseVerificationHandler.setPurchasesToVerify(new ArrayList<>(Collections.singletonList(purchase)));

        new BYPurchaseVerificationHandler().verify(connector, app);

        assertEquals(Collections.singletonList(purchase), BYPurchaseVerificationHandler.getPurchasesToVerify());
        assertTrue(server.account("buyer@mail.example").features.isEmpty());
    }
}
