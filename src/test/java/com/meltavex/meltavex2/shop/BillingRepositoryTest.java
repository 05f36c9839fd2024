/*
 * Checks what BYBillingRepository reports from the stubbed billing client before and after a
 * subscription purchase. askStore turns the repository's callback into a short answer string and
 * waits for it, so each check sees one finished query. The test connects the repository before the
 * first query.
 */
package com.meltavex.meltavex2.shop;

import static com.meltavex.meltavex2.shop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.billing.BYBillingRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the store holds, as the settings' "manage subscription" and the sync ask for it: nothing bought
 * (the settings then open the sub-shop), or the plans bought, each acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingRepositoryTest {

    /**
     * The answer is set from inside the callback, so it is held in an AtomicReference, and waitFor
     * polls until either callback has run. For example, one subscription and no in-app purchase
     * gives "0 products, 1 plans".
     */
    private static String askStore(BYBillingRepository repository) {
        AtomicReference<String> answer = new AtomicReference<>();
        repository.queryPurchases(new BYBillingRepository.GetPurchasesInterface() {
            @Override
            public void processPurchases(HashSet<Purchase> inAppPurchases, HashSet<Purchase> subscriptionPurchases) {
                answer.set(inAppPurchases.size() + " products, " + subscriptionPurchases.size() + " plans");
            }

            @Override
            public void noPurchasesFound() {
                answer.set("nothing bought");
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void nothingBoughtUntilATestPaysForAPlanWhichIsThenAcknowledged() throws Exception {
        // The reset comes before the subscription's details are put in, so the details and the
        // purchase added below are what this test's queries see.
        ShopTestSupport.resetBilling();
        BillingClient.putSkuDetails(new SkuDetails("tdfputku4wvmoy6", BillingClient.SkuType.SUBS, 10000000, "EUR", ""));
        BYBillingRepository repository = BYBillingRepository.Service.getInstance(RuntimeEnvironment.getApplication());
        repository.instantiateAndConnectToPlayBillingService();

        assertEquals("nothing bought", askStore(repository));

        Purchase plan = BillingClient.addTestPurchase("tdfputku4wvmoy6");
        assertEquals("0 products, 1 plans", askStore(repository));
        // Acknowledgement is awaited on its own, since the query's answer is already back before
        // it is checked.
        waitFor(plan::isAcknowledged);
        assertTrue(plan.isAcknowledged());
    }
}
