/*
 * Hosts the shop screens in one fragment container. onCreate adds a product-list fragment, or
 * reuses the one restored by tag. The list later asks for a detail fragment through
 * showDetailFragment. Back presses go first to whichever BYShopFragment was last registered
 * through setSelectedFragment.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYShopProduct;

/**
 * This class is the shop activity, which will show the ShopFragment. It can also show a
 * dialog, if a purchase was successful.
 *
 */
public class BYShopActivity extends BYAbstractActivity implements BYShopFragment.ShopFragmentCallback {

    /**
     * When this extra is true, the list fragment opens premium content directly, and a fresh list
     * fragment is added even on recreation.
     */
    public static final String  INTENT_SHOW_ONLY_PREMIUM    = "INTENT_SHOW_ONLY_PREMIUM";

    private static final String FRAGMENT_PRODUCT_LIST       = "FRAGMENT_PRODUCT_LIST";
    private static final String FRAGMENT_PRODUCT_DETAIL     = "FRAGMENT_PRODUCT_DETAIL";

    /**
     * Gets back presses before the activity does. It stays null until a fragment registers itself
     * or is found again by tag, and while null, Back goes straight to the default handling.
     */
    private BYShopFragment      selectedFragment;

    @Override
    protected int getLayout() {
        return R.layout.contentview_shop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isOnlyPremium = getIntent().getBooleanExtra(INTENT_SHOW_ONLY_PREMIUM, false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only a recreated, non-premium activity reuses the fragment restored under
        // FRAGMENT_PRODUCT_LIST. In every other case a new list fragment is added.
        if (savedInstanceState != null && !isOnlyPremium) {
            // recovery from saved instance
            selectedFragment = (BYShopFragment) fragmentManager.findFragmentByTag(FRAGMENT_PRODUCT_LIST);
        } else {
            // add new shop list fragment
            fragmentManager.beginTransaction()
                           .add(R.id.fragment_container, BYShopListFragment.newInstance(isOnlyPremium), FRAGMENT_PRODUCT_LIST)
                           .commit();
        }

        // Users holding this right skip the shop. On a fresh start no fragment is selected yet, so
        // this call falls through to the default back handling.
        if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES)) {
        	this.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shop, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it handled the press itself, for example by stepping up
        // one category level.
        if (selectedFragment != null && selectedFragment.onBackPressed()) {
            // consume the back press in the selected fragment
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setSelectedFragment(BYShopFragment shopFragment) {
        selectedFragment = shopFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_finish) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*---------------------------------------------------------------------------------------*/
    /*-----------------------------------------SHOP-CALLBACKS--------------------------------*/


    public void showPurchaseSuccessDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_product_verification_success)
                .setMessage(R.string.dialog_product_verification_success)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Replaces the list with a detail fragment and records the transaction on the back stack. Back
     * then pops it, and the last two animations play in that direction.
     */
    public void showDetailFragment(BYShopProduct product) {
        getSupportFragmentManager().beginTransaction()
                                   .setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_right_out)
                                   .replace(R.id.fragment_container, BYProductDetailFragment.newInstance(product), FRAGMENT_PRODUCT_DETAIL)
                                   .addToBackStack(null)
                                   .commit();
    }
}
