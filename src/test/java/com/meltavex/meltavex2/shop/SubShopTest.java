/*
 * Robolectric tests of BYSubShopActivity. openSubShop registers a user on the local server, sets
 * the ad-free remote-config flag and puts four subscription products into the test billing store,
 * then builds the activity. The tests wait until a purchase button is enabled and compare button
 * texts with monthly prices, formatted in euros with the JVM's default currency format. tearDown
 * stops the server and turns the ad-free flag back off, because the remote config is a shared
 * singleton.
 */
package com.meltavex.meltavex2.shop;

import static com.meltavex.meltavex2.shop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.persistence.BYFirebaseRemoteConfig;
import com.meltavex.meltavex2.ui.BYSubShopActivity;
import com.meltavex.meltavex2.util.BYUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

import localserver.LocalRestServer;

/** The subscription shop: premium in three periods and, where the remote config offers it, ad-free. */
@RunWith(RobolectricTestRunner.class)
public class SubShopTest {

    /**
     * Set by openSubShop or directly in a test, and stopped in tearDown.
     */
    private LocalRestServer server;

    @After
    public void tearDown() {
        server.stop();
        // Resetting the flag keeps an ad-free tab from appearing in later tests that never set it.
        BYFirebaseRemoteConfig.getInstance().setValues(
                Collections.singletonMap(BYFirebaseRemoteConfig.AD_FREE_ENABLED_SHOP, false));
    }

    private BYSubShopActivity openSubShop(boolean adFreeOffered) throws Exception {
        server = ShopTestSupport.startServerAndRegister("subscriber@mail.example", false);
        // Set before the activity is built; the tests expect sub_tabs to be visible only when this
        // is true.
        BYFirebaseRemoteConfig.getInstance().setValues(
                Collections.singletonMap(BYFirebaseRemoteConfig.AD_FREE_ENABLED_SHOP, adFreeOffered));
        // Prices are in micros, so 10000000 is 10.00 EUR. The first three products carry a
        // one-week trial (P1W) and the last has none. The assertions show them as 1, 3 and 12
        // months at 10, 27 and 60 EUR, and the last as the 1.99 EUR ad-free month.
        for (SkuDetails plan : List.of(
                new SkuDetails("tdfputku4wvmoy6", BillingClient.SkuType.SUBS, 10000000, "EUR", "P1W"),
                new SkuDetails("9rnkgcl8hux6tcx", BillingClient.SkuType.SUBS, 27000000, "EUR", "P1W"),
                new SkuDetails("4ka3ajweedto30l", BillingClient.SkuType.SUBS, 60000000, "EUR", "P1W"),
                new SkuDetails("bihg3uue96yv6v6", BillingClient.SkuType.SUBS, 1990000, "EUR", ""))) {
            BillingClient.putSkuDetails(plan);
        }
        // setup() runs create, start and resume and makes the activity visible, so its fragments
        // and views exist when it returns.
        BYSubShopActivity subShop = Robolectric.buildActivity(BYSubShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BYSubShopActivity.class)).setup().get();
        return subShop;
    }

    private static String monthly(double euros) {
        // Formats in the JVM default locale with the euro as currency. Rounding DOWN truncates:
        // 6.99 stays 6.99, and 6.999 would also show as 6.99.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setRoundingMode(RoundingMode.DOWN);
        format.setCurrency(Currency.getInstance("EUR"));
        return format.format(euros);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePremiumPlansWithMonthlyPriceSavingAndTrial() throws Exception {
        BYSubShopActivity subShop = openSubShop(false);
        View page = subShop.findViewById(R.id.cl_sub_type_fragment);
        // The test treats btn_option3 becoming enabled as the sign that the product details have
        // been loaded into the page.
        waitFor(() -> page.findViewById(R.id.btn_option3).isEnabled());

        assertEquals(View.GONE, subShop.findViewById(R.id.sub_tabs).getVisibility());
        assertEquals(subShop.getString(R.string.premium), subShop.getTitle().toString());
        // 27 EUR over 3 months is 9 per month and 60 over 12 is 5. Against 10 per month, these
        // give the 10% and 50% savings checked below.
        assertEquals("1 month: " + monthly(10) + " per month", text(page, R.id.btn_option1));
        assertEquals("3 months: " + monthly(9) + " per month", text(page, R.id.btn_option2));
        assertEquals("12 months: " + monthly(5) + " per month", text(page, R.id.btn_option3));
        assertEquals("Save 10%", text(page, R.id.tv_option2));
        assertEquals("Save 50%", text(page, R.id.tv_option3));
        // The expected trial text is built from P1W with the app's own ISO 8601 formatter, so the
        // test does not depend on that wording.
        assertEquals("Try it free for " + BYUtility.createStringFromISO8601("P1W", subShop),
                text(page, R.id.tv_premium_subheading));

        ((Button) page.findViewById(R.id.btn_option3)).performClick();
        // The billing flow may be launched after performClick returns. The test waits for a
        // launched SKU, then checks that only the 60 EUR product was launched.
        waitFor(() -> !BillingClient.getLaunchedFlowSkus().isEmpty());
        assertEquals(List.of("4ka3ajweedto30l"), BillingClient.getLaunchedFlowSkus());
    }

    @Test
    public void plansWithoutATrialShowTheirMonthlyPriceToTheCent() throws Exception {
        // Built without openSubShop: the ad-free flag is not set here, and only three products are
        // put in, none of them with a trial.
        server = ShopTestSupport.startServerAndRegister("subscriber@mail.example", false);
        BillingClient.putSkuDetails(new SkuDetails("tdfputku4wvmoy6", BillingClient.SkuType.SUBS, 7990000, "EUR", ""));
        // 20.97 EUR over 3 months is exactly 6.99 per month; 7.99 EUR and 59.88 EUR work out to
        // 7.99 and 4.99 per month.
        BillingClient.putSkuDetails(new SkuDetails("9rnkgcl8hux6tcx", BillingClient.SkuType.SUBS, 20970000, "EUR", ""));
        BillingClient.putSkuDetails(new SkuDetails("4ka3ajweedto30l", BillingClient.SkuType.SUBS, 59880000, "EUR", ""));
        View page = Robolectric.buildActivity(BYSubShopActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BYSubShopActivity.class)).setup().get().findViewById(R.id.cl_sub_type_fragment);
        waitFor(() -> page.findViewById(R.id.btn_option3).isEnabled());

        assertEquals("3 months: " + monthly(6.99) + " per month", text(page, R.id.btn_option2));
        // With an empty trial period, the subheading is left empty.
        assertEquals("", text(page, R.id.tv_premium_subheading));
    }

    @Test
    public void theAdFreePlanHasItsOwnTabWithItsMonthlyPrice() throws Exception {
        BYSubShopActivity subShop = openSubShop(true);
        View page = subShop.findViewById(R.id.tv_image_view_header).getRootView()
                .findViewById(R.id.iv_background_benefits);
        // With the ad-free flag on, the tab bar is shown.
        assertEquals(View.VISIBLE, subShop.findViewById(R.id.sub_tabs).getVisibility());

        com.meltavex.meltavex2.ui.BYSubShopAdFreeFragment adFree = null;
        // The ad-free page is found by type among the activity's fragments; if several match, the
        // last one wins.
        for (androidx.fragment.app.Fragment f : subShop.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.meltavex.meltavex2.ui.BYSubShopAdFreeFragment) {
                adFree = (com.meltavex.meltavex2.ui.BYSubShopAdFreeFragment) f;
            }
        }
        View adFreePage = adFree.requireView();
        // The ad-free page has its own button to wait on. 1990000 micros is 1.99 EUR for one
        // month.
        waitFor(() -> adFreePage.findViewById(R.id.btn_option1).isEnabled());
        assertEquals("1 month: " + monthly(1.99) + " per month", text(adFreePage, R.id.btn_option1));
        assertEquals(subShop.getString(R.string.subscription_lite_title), text(adFreePage, R.id.tv_image_view_header));
    }
}
