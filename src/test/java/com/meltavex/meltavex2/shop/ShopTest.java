/*
 * Drives BYShopActivity against a local server that serves a category tree and per-category
 * products, while a stub BillingClient supplies prices and records purchase flows. openShop
 * registers a user, stocks the server and the store, opens the shop and waits for the top
 * categories. openEnglish then walks two levels down to the English product list and waits until
 * its price shows. The tests cover back navigation, recreation, the detail page, a completed
 * purchase through acknowledgement and sync, and the register prompt for an anonymous user.
 */
package com.meltavex.meltavex2.shop;

import static com.meltavex.meltavex2.shop.ShopTestSupport.item;
import static com.meltavex.meltavex2.shop.ShopTestSupport.titles;
import static com.meltavex.meltavex2.shop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonParser;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYPurchaseVerificationHandler;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.ui.BYRegisterActivity;
import com.meltavex.meltavex2.ui.BYShopActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import localserver.LocalRestServer;

/** The in-app shop (drawer item "Shop"): the server's categories and products, priced by the store. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private LocalRestServer server;
    /**
     * Kept so a test can recreate the activity; shop and list must be fetched again after that.
     */
    private ActivityController<BYShopActivity> shopController;
    private BYShopActivity shop;
    private RecyclerView list;

    @After
    public void tearDown() {
        // Every test calls openShop first, and openShop sets server, so it is not null here.
        server.stop();
    }

    /** Opens the shop as the drawer does, with a category tree whose leaf "English" holds two products. */
    private void openShop(String username, boolean anonymous) throws Exception {
        // Must run first: it supplies the server whose categories and products are set below.
        server = ShopTestSupport.startServerAndRegister(username, anonymous);
        // The root "All" is not listed itself; the shop starts at its children, Languages and
        // Maths. English, id 3, is the leaf whose products are served.
        server.shopCategories = JsonParser.parseString("[{id:1,name:'All',children:["
                + "{id:2,name:'Languages',children:[{id:3,name:'English',children:[]}]},"
                + "{id:4,name:'Maths',children:[]}]}]").getAsJsonArray();
        server.shopProducts.put(3L, JsonParser.parseString("["
                + "{productId:'en1',name:'English one',imageUrl:'',summary:'Basics',description:'<b>Words</b>'},"
                + "{productId:'en2',name:'English two',imageUrl:'',summary:'',description:''}]").getAsJsonArray());
        // only en1 is on sale in the store
        BillingClient.putSkuDetails(new SkuDetails("en1", BillingClient.SkuType.INAPP, 4990000, "EUR", ""));

        shopController = Robolectric.buildActivity(BYShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BYShopActivity.class)).setup();
        shop = shopController.get();
        list = shop.findViewById(R.id.recycler_view_products);
        // The categories load asynchronously, so the test polls until the top level shows.
        waitFor(() -> titles(list).equals(Arrays.asList("Languages", "Maths")));
    }

    private void openEnglish() {
        // Index 0 is Languages at the top level and then English one level down; the second click
        // opens the product list.
        item(list, 0).performClick();
        assertEquals(Collections.singletonList("English"), titles(list));
        item(list, 0).performClick();
        // Waiting for an enabled price button makes sure the store's price has arrived, not only
        // the server's product name.
        waitFor(() -> titles(list).equals(Collections.singletonList("English one")) && priceButton().isEnabled());
    }

    private Button priceButton() {
        return item(list, 0).findViewById(R.id.btn_purchase);
    }

    @Test
    public void showsTheCategoryTreeAndALeafsProductsWithTheirPricesAndBackClimbsUp() throws Exception {
        openShop("buyer@mail.example", false);
        openEnglish();

        // The button shows the price string the store's details give for en1, and the shop title
        // follows the category that was opened.
        assertEquals(new SkuDetails("en1", "inapp", 4990000, "EUR", "").getPrice(), priceButton().getText().toString());
        assertEquals("English", shop.getTitle().toString());

        // Each back press climbs one level: products to English, English to the top categories,
        // and then the shop finishes.
        shop.onBackPressed();
        assertEquals(Collections.singletonList("English"), titles(list));
        shop.onBackPressed();
        assertEquals(Arrays.asList("Languages", "Maths"), titles(list));
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void turningTheScreenKeepsTheCategories() throws Exception {
        openShop("buyer@mail.example", false);
        openEnglish();
        shop.onBackPressed();

        // The activity is recreated at the English level, and the new one must restore that level
        // rather than start again at the top.
        shop = shopController.recreate().get();
        list = shop.findViewById(R.id.recycler_view_products);
        // Idling lets any posted list update run before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("English"), titles(list));
    }

    @Test
    public void theDetailOpensAndBuyingStartsTheStoresFlowButUnlocksNothing() throws Exception {
        openShop("buyer@mail.example", false);
        openEnglish();

        item(list, 0).performClick();
        // Clicking a product opens its detail page, recognised here by its web view.
        waitFor(() -> shop.findViewById(R.id.webview_product) != null);
        assertEquals("English one", shop.getTitle().toString());
        assertEquals("English one", ((TextView) shop.findViewById(R.id.tv_title)).getText().toString());
        Button buy = shop.findViewById(R.id.btn_purchase);
        assertTrue(buy.isEnabled());

        // Buying only launches the store's flow for en1. With no purchase completed, no service is
        // started and nothing waits for verification.
        buy.performClick();
        waitFor(() -> !BillingClient.getLaunchedFlowSkus().isEmpty());

        assertEquals(Collections.singletonList("en1"), BillingClient.getLaunchedFlowSkus());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(BYPurchaseVerificationHandler.getPurchasesToVerify().isEmpty());

        // Back from the detail page returns to the product list.
        shop.onBackPressed();
        assertEquals(Collections.singletonList("English one"), titles(list));
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedAndTheSyncSendsItToTheServerWhichRefusesIt() throws Exception {
        openShop("buyer@mail.example", false);
        // what the work-runtime AAR's startup provider does on a device (this build merges no AAR manifest)
        try {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test of this process
        }
        openEnglish();
        priceButton().performClick();
        waitFor(() -> !BillingClient.getLaunchedFlowSkus().isEmpty());

        // Completing the purchase in the stub must get it acknowledged and then start
        // BYSynchronizerService.
        Purchase purchase = BillingClient.addTestPurchase("en1");
        waitFor(purchase::isAcknowledged);
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BYSynchronizerService.class.getName(), sync.getComponent().getClassName());

        // The service is run by hand with the captured intent, and the local server refuses the
        // purchase it sends.
        Robolectric.buildService(BYSynchronizerService.class, sync).create().startCommand(0, 1);
        // the refusal fails the sync, and the shop says so instead of confirming the purchase
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && shop.getString(R.string.sync_failed_long).equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString()));

        // After the refusal the purchase stays queued for verification, and the account gains no
        // features.
        assertEquals(Collections.singletonList(purchase), BYPurchaseVerificationHandler.getPurchasesToVerify());
        assertTrue(server.account("buyer@mail.example").features.isEmpty());
    }

    @Test
    public void anAnonymousUserIsAskedToRegisterFirst() throws Exception {
        openShop(null, true);
        openEnglish();

        priceButton().performClick();
        // For an anonymous user, the full-account dialog is already the latest one without any
        // idling, and no store flow is launched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(shop.getString(R.string.error_full_account_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(BillingClient.getLaunchedFlowSkus().isEmpty());

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent register = shadowOf(shop).getNextStartedActivity();
        assertEquals(BYRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("anonymous_to_regular_registration", false));
        assertFalse(BillingClient.getLaunchedFlowSkus().contains("en1"));
    }
}
