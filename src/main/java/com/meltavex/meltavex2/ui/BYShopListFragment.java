/*
 * Shows a browsable shop of categories and products in one RecyclerView, swapping between a
 * category adapter and a product adapter. Categories and products are fetched on AsyncTasks that
 * first pass a PreCallServiceCheck. Each task then either rebuilds the list or shows an error
 * dialog that closes the activity. After products load, their ids go to the activity-scoped
 * BillingViewModel, whose SKU-details LiveData narrows the product list to items with details and
 * redraws it. mCurrentCategory, mProducts and mAlreadyLoaded drive navigation and are saved in the
 * instance state, so a recreated view can be rebuilt without refetching.
 */
package com.meltavex.meltavex2.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.PreCallServiceCheck;
import com.meltavex.meltavex2.billing.BillingViewModel;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.util.AsyncTaskResult;
import com.meltavex.meltavex2.exceptions.BYMaintenanceModeException;
import com.meltavex.meltavex2.model.BYShopCategory;
import com.meltavex.meltavex2.model.BYShopProduct;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BYShopListFragment extends BYShopFragment {

    private static final String TAG                = BYShopListFragment.class.getSimpleName();
    /**
     * The screen width in dp is divided by this value to get the column count in rebuildGrid.
     */
    private static final int MIN_LISTITEM_WIDTH = 350; // value in dp used for grid column size calculation
    /**
     * Sentinel id compared in onCategoryClicked. A category carrying it opens BYSubShopActivity
     * instead of listing its contents.
     */
    private static final int PREMIUM_CATEGORY_ID = -348060579;

    // Saved Instance Constants
    private static final String ALREADY_LOADED  = "ALREADY_LOADED";
    private static final String CURRENT_CATEGORY= "CURRENT_CATEGORY";
    private static final String PRODUCTS        = "PRODUCTS";

    /**
     * set this field to true to directly open the category with the id {@link BYShopListFragment#PREMIUM_CATEGORY_ID}
     * instead of loading the category list
     */
    private boolean mShowOnlyPremium;

    @BindView(R.id.recycler_view_products)
    RecyclerView mRecyclerView;
    @BindView(R.id.shop_empty_state_view)
    TextView mEmptyView;

    /**
     * Holds only the most recently shown progress dialog, and hideSpinner dismisses that one.
     */
    BYProgressDialog mProgressDialog;

    private BYAbstractAdapter mAdapter;
    private BillingViewModel  billingViewModel;

    /**
     * Set before the first load starts, so a restored instance skips the initial fetch and
     * rebuilds from saved state instead.
     */
    private boolean mAlreadyLoaded = false;
    /**
     * Starts at the shared root category object. The category task fills that object with the
     * loaded top level, so onBackPressed can climb back to it.
     */
    private BYShopCategory mCurrentCategory = BYShopCategory.SHOP_CATEGORY_ROOT;
    /**
     * Products listed for the current leaf category. An empty list means a category view is
     * showing, which also makes the SKU observer ignore updates.
     */
    private List<BYShopProduct> mProducts = new ArrayList<>();

    /**
     * Used by newInstance. The no-argument constructor leaves premium mode off, and a restored
     * fragment takes the flag from the saved state instead.
     */
    public BYShopListFragment(boolean showOnlyPremium) {
        this.mShowOnlyPremium = showOnlyPremium;
    }

    public BYShopListFragment() {
    }

    public static BYShopListFragment newInstance(boolean showOnlyPremium) {
        return new BYShopListFragment(showOnlyPremium);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        // Binding must come before setUpRecyclerView, which uses the bound views.
        ButterKnife.bind(this, view);
        setUpRecyclerView();

        // Activity-scoped, so the same view model is shared with the host activity. It must be
        // assigned before recoverSavedInstance, which queries SKU details through it.
        billingViewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);
        billingViewModel.getInAppSkuDetailsListLiveData().observe(getViewLifecycleOwner(),
                list -> {
                    // Ignores SKU results while no products are listed, for example after Back
                    // cleared them, so the category list is not replaced.
                    if (mProducts.isEmpty()) return;
                    addSkuDetailsToProducts(list);
                    rebuildProductAdapter(mProducts);
                });

        if (savedInstanceState != null) {
            recoverSavedInstance(savedInstanceState);
        }
        // Premium mode skips the category list. The shared root is renamed, given the premium id
        // and an empty child list, and passed to onCategoryClicked, which opens BYSubShopActivity.
        if (mShowOnlyPremium && !mAlreadyLoaded){
            BYShopCategory premiumCategory = BYShopCategory.SHOP_CATEGORY_ROOT;
            premiumCategory.setName(getString(R.string.title_activity_shop));
            premiumCategory.setId(PREMIUM_CATEGORY_ID);
            premiumCategory.setChildren(new ArrayList<>());
            mAlreadyLoaded = true;
            onCategoryClicked(premiumCategory);
        } else if (!mAlreadyLoaded) {
            mAlreadyLoaded = true;
            getCategoriesFromServer();
        } else {
            // Restored instance: the view is rebuilt from the saved category and products instead
            // of being fetched.
            recoverRecyclerView();
        }

        return view;
    }

    /* *************************************************************************
     *                          INSTANCES-STATE
     * ********************************************************************* */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(ALREADY_LOADED, mAlreadyLoaded);
        outState.putBoolean(BYShopActivity.INTENT_SHOW_ONLY_PREMIUM, mShowOnlyPremium);
        outState.putSerializable(CURRENT_CATEGORY, mCurrentCategory);

        // Products are saved only while a product list is shown. Without the key,
        // recoverSavedInstance keeps the empty default list.
        if (!mProducts.isEmpty()) outState.putSerializable(PRODUCTS, (Serializable) mProducts);
    }

    private void recoverSavedInstance(Bundle savedInstanceState) {
        mAlreadyLoaded = savedInstanceState.getBoolean(ALREADY_LOADED);
        mCurrentCategory = (BYShopCategory) savedInstanceState.getSerializable(CURRENT_CATEGORY);
        mShowOnlyPremium = savedInstanceState.getBoolean(BYShopActivity.INTENT_SHOW_ONLY_PREMIUM, false);

        if (savedInstanceState.containsKey(PRODUCTS)) {
            mProducts = (ArrayList<BYShopProduct>) savedInstanceState.getSerializable(PRODUCTS);
        }
        // Requests SKU details again so the observer can reattach them to restored products. With
        // no products, the id list sent is empty.
        querySkuDetailsForProducts();

        rebuildGrid();
    }

    /* *************************************************************************
     *                         CALLBACK HANDLER 
     * ********************************************************************* */

    @Override
    public boolean onBackPressed() {
        // At the root the fragment returns false, letting the activity's default back handling
        // run.
        if (mCurrentCategory.isRoot()) {
            // you are at the root level, no look behind needed
            return false;
        }
        else {
            // Steps up one level and redraws its child categories. Clearing mProducts marks a
            // category view, so later SKU results and saved state ignore the old products.
            mCurrentCategory = mCurrentCategory.getParent();
            rebuildCategoryAdapter(mCurrentCategory.getChildren());
            getActivity().setTitle(mCurrentCategory.getName());
            mProducts.clear();
            return true;
        }
    }

    /**
     * Keeps only products whose id matches a SKU in the given list, attaching that SKU's details.
     * Example: products A and B with details only for B leave mProducts as [B]. A product matched
     * by more than one SKU entry is added once per match.
     */
    public void addSkuDetailsToProducts(List<SkuDetails> skuDetails) {
        List<BYShopProduct> productWithDetails = new ArrayList<>();
        for (BYShopProduct product: mProducts) {
            for (SkuDetails details : skuDetails) {
                if (product.getProductId().equals(details.getSku())) {
                    product.setSkuDetails(details);
                    productWithDetails.add(product);
                }
            }
        }
        mProducts = productWithDetails;
    }


    /**
     * There are three outcomes. The premium id opens BYSubShopActivity without changing
     * mCurrentCategory, a childless category triggers a product fetch, and any other category
     * lists its children. In every case the title follows the clicked category.
     */
    public void onCategoryClicked(BYShopCategory category) {
        if (category.getId() == PREMIUM_CATEGORY_ID) {
            Intent intent = new Intent(getActivity(), BYSubShopActivity.class);
            getActivity().startActivity(intent);
        } else {
            mCurrentCategory = category;
            if (!mCurrentCategory.hasChildren()) {
                getProductsFromServer(mCurrentCategory.getId());
            } else {
                rebuildCategoryAdapter(mCurrentCategory.getChildren());
            }
            getActivity().setTitle(category.getName());

        }

    }

    /**
     * Casts the host to BYShopActivity, which swaps in the detail fragment.
     */
    public void onProductClicked(BYShopProduct product) {
            ((BYShopActivity) getActivity()).showDetailFragment(product);
    }

    public void onPurchaseClick(SkuDetails skuDetails) {
        // The shared billing view model starts the purchase flow against the host activity.
        billingViewModel.makePurchase(getActivity(), skuDetails);
    }

    /* *************************************************************************
     *                          RECYCLERVIEW-ACTIONS & -ADAPTER-HANDLING
     * ********************************************************************* */

    private void setUpRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        rebuildGrid();

        // Starts with an empty category adapter so the list has an adapter before any data
        // arrives.
        mAdapter = new BYShopCategoryAdapter(new CategoryClickHandler());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void rebuildGrid() {
        int numberOfColumns = 1;

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Converts the pixel width to dp. Example: 1080 px at density 2.625 is about 411 dp,
        // giving int(411/350) = 1 column, while an 800 dp screen gives 2. Math.max keeps at least
        // one column on screens narrower than 350 dp.
        float screenWidth = displayMetrics.widthPixels / displayMetrics.density;
        numberOfColumns = Math.max((int) (screenWidth / MIN_LISTITEM_WIDTH), numberOfColumns);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), numberOfColumns));
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showRecyclerView() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void rebuildCategoryAdapter(List<BYShopCategory> categories) {
        // The empty message is generic at the root. Elsewhere it is formatted with the current
        // category's name.
        if (categories.isEmpty()) {
            if (mCurrentCategory.isRoot()) {
                mEmptyView.setText(getString(R.string.shop_empty_state));
            } else {
                String message = String.format(getString(R.string.shop_products_empty_state), mCurrentCategory.getName());
                mEmptyView.setText(message);
            }
            showEmptyView();
        } else {
            showRecyclerView();

            // Each rebuild creates a fresh adapter rather than updating the existing one.
            mAdapter = new BYShopCategoryAdapter(new CategoryClickHandler());
            ((BYShopCategoryAdapter) mAdapter).setData(categories);
            mRecyclerView.setAdapter(mAdapter);
            rebuildGrid();
        }
    }

    private void rebuildProductAdapter(List<BYShopProduct> products) {
        if (products.isEmpty()) {
            String message = String.format(getString(R.string.shop_products_empty_state), mCurrentCategory.getName());
            mEmptyView.setText(message);
            showEmptyView();
        } else {
            showRecyclerView();

            mAdapter = new BYShopProductAdapter(new ProductClickHandler());
            ((BYShopProductAdapter) mAdapter).setData(products);
            mRecyclerView.setAdapter(mAdapter);
            rebuildGrid();
        }
    }

    /**
     * Restores the title, then shows the saved products if any exist. Otherwise it shows the
     * current category's children, or refetches categories when neither is available.
     */
    private void recoverRecyclerView() {
        if (mCurrentCategory != null && getActivity() != null) {
            getActivity().setTitle(mCurrentCategory.getName());
        }
        if (!mProducts.isEmpty()) {
            rebuildProductAdapter(mProducts);
        }
        else if (mCurrentCategory != null && mCurrentCategory.hasChildren()) {
            rebuildCategoryAdapter(mCurrentCategory.getChildren());
        }
        else {
            getCategoriesFromServer();
        }
        rebuildGrid();
    }

    /* *************************************************************************
     *                          SERVER-CONNECTION
     * ********************************************************************* */

    private void getCategoriesFromServer() {
        showSpinner();
        new ShopCategoriesAsync().execute();
    }

    private void getProductsFromServer(int categoryId) {
        showSpinner();
        new ShopProductsAsync().execute(categoryId);
    }

    private void showSpinner() {
        String message = getString(R.string.shop_dialog_loading);
        mProgressDialog = new BYProgressDialog(getActivity(), message, false, 0);
        mProgressDialog.show();
    }

    private void hideSpinner() {
        // Covers a hide call made before any spinner was shown.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void querySkuDetailsForProducts() {
        List<String> productIds = new ArrayList<>();
        for (BYShopProduct product: mProducts) {
            productIds.add(product.getProductId());
        }
        // Results come back through the LiveData observed in onCreateView, not as a return value.
        billingViewModel.queryInAppSkuDetails(productIds);
    }

    private void showErrorDialog(String message) {
        // The dialog cannot be cancelled, and its OK button closes the host activity, so any
        // failed load leaves the shop.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    getActivity().finish();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Loads the category tree off the main thread. It returns either the list or the caught
     * exception, wrapped in AsyncTaskResult.
     */
    private class ShopCategoriesAsync extends AsyncTask<Void, Void, AsyncTaskResult<List<BYShopCategory>>> {

        @Override
        protected AsyncTaskResult<List<BYShopCategory>> doInBackground(Void... params) {
            BYRESTConnector connector = BYRESTConnector.getInstance(MeltaVex2.applicationContext);
            try {
                // When the check refuses the request, the maintenance exception thrown here is
                // caught below, so onPostExecute shows the maintenance message.
                if (!PreCallServiceCheck.getInstance(connector).serverRequestGranted(MeltaVex2.applicationContext)) {
                    throw new BYMaintenanceModeException(getString(R.string.error_precall_service_message));
                }
                String resource = String.format("IAP/android/categories?packageName=%1$s", getContext().getPackageName());
                connector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
                List<BYShopCategory> result = (List<BYShopCategory>) connector.requestResourceFromUserService(new TypeToken<ArrayList<BYShopCategory>>(){}.getType(), 
                										          resource, 
                                                                  null, 
                                                                  true,
                                                                  true);
                return new AsyncTaskResult<>(result);
            } catch (Exception e) {
                return new AsyncTaskResult<>(e);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<List<BYShopCategory>> result) {
            // Skips all UI work once the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                hideSpinner();
                if (result.getError() != null) {
                    String errorMessage;
                    Exception error = result.getError();
                    // An IOException maps to the unreachable-server text, the maintenance
                    // exception to the pre-call message, and anything else to the generic
                    // categories error.
                    if (error instanceof IOException) {
                        errorMessage = getString(R.string.error_server_unreachable);
                    } else if (error instanceof BYMaintenanceModeException) {
                        errorMessage = getString(R.string.error_precall_service_message);
                    } else {
                        errorMessage = getString(R.string.error_shop_categories_default);
                    }
                    showErrorDialog(errorMessage);
                }
                else if (result.getResult() != null) {
                    // Example of the unwrap below: a response holding one category with children A
                    // and B lists A and B directly.
                    List<BYShopCategory> categories = result.getResult();

                    // skip root category (only child allowed)
                    if (categories.size() == 1 && categories.get(0).hasChildren())
                        categories = categories.get(0).getChildren();

                    // add categories to the shop root category, so we are able to change back
                    BYShopCategory root = BYShopCategory.SHOP_CATEGORY_ROOT;

                    // Stores the list on the shared root that mCurrentCategory starts at, so
                    // stepping back up shows these children again.
                    root.setChildren(categories);
                    root.setName(getString(R.string.title_activity_shop));
                    rebuildCategoryAdapter(categories);
                }
            }
        }
    }

    /**
     * Same flow as ShopCategoriesAsync, taking the category id as its single parameter.
     */
    private class ShopProductsAsync extends AsyncTask<Integer, Void, AsyncTaskResult<List<BYShopProduct>>> {

        @Override
        protected AsyncTaskResult<List<BYShopProduct>> doInBackground(Integer... params) {
            int categoryId = params[0];
            BYRESTConnector connector = BYRESTConnector.getInstance(MeltaVex2.applicationContext);
            try {
                if (!PreCallServiceCheck.getInstance(connector).serverRequestGranted(MeltaVex2.applicationContext)) {
                    throw new BYMaintenanceModeException(getString(R.string.error_precall_service_message));
                }
                String resource = String.format(Locale.getDefault(), "IAP/android/products?categoryId=%1$d&packageName=%2$s", categoryId, getContext().getPackageName());
                connector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
                List<BYShopProduct> result = (List<BYShopProduct>) connector.requestResourceFromUserService(new TypeToken<ArrayList<BYShopProduct>>(){}.getType(), 
                                                                  resource, 
                                                                  null, 
                                                                  true,
                                                                  true);
                return new AsyncTaskResult<>(result);
            } catch (Exception e) {
                return new AsyncTaskResult<>(e);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<List<BYShopProduct>> result) {
            if (getActivity() != null) {
                hideSpinner();
                if (result.getError() != null) {
                    String errorMessage;
                    Exception error = result.getError();
                    if (error instanceof IOException) {
                        errorMessage = getString(R.string.error_server_unreachable);
                    } else if (error instanceof BYMaintenanceModeException) {
                        errorMessage = getString(R.string.error_precall_service_message);
                    } else {
                        errorMessage = getString(R.string.error_shop_products_default);
                    }
                    showErrorDialog(errorMessage);
                } else if (result.getResult() != null){
                    // Shows all products immediately, then requests their SKU details. The
                    // observer later narrows the list to products with details and redraws it.
                    mProducts = result.getResult();
                    querySkuDetailsForProducts();
                    rebuildProductAdapter(mProducts);
                }
            }
        }
    }

    /* *************************************************************************
     *                          CALLBACK INTERFACES
     * ********************************************************************* */

    public class CategoryClickHandler implements BYAbstractAdapter.AdapterClickListener<BYShopCategory> {
        @Override
        public void onItemClicked(BYShopCategory category) {
            onCategoryClicked(category);
        }
    }

    public class ProductClickHandler implements BYShopProductAdapter.ShopProductClickListener {
        @Override
        public void onPurchaseClick(SkuDetails skuDetails) {
            // The qualified call reaches the outer fragment's method of the same name instead of
            // recursing into this handler.
            BYShopListFragment.this.onPurchaseClick(skuDetails);
        }

        @Override
        public void onItemClicked(BYShopProduct product) {
            BYShopListFragment.this.onProductClicked(product);
        }
    }
}
