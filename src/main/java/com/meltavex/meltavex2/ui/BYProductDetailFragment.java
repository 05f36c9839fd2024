/*
 * Shows one shop product and lets the user buy it. newInstance stores the product in the fragment
 * arguments, and onCreateView reads it back. onCreateView then fills the title, image and HTML
 * details, and turns on the purchase button when the product carries SkuDetails. Picasso loads the
 * image and reports back to this fragment through onSuccess or onError; each of them moves the
 * ViewSwitcher from the spinner to the image at most once. A click on the purchase button hands
 * the stored SkuDetails to the activity-scoped BillingViewModel.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.billing.BillingViewModel;
import com.meltavex.meltavex2.model.BYShopProduct;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BYProductDetailFragment extends BYShopFragment implements Callback {

    private static final String TAG = BYProductDetailFragment.class.getSimpleName();
    /**
     * Argument key written by newInstance and read by onCreateView; both sides must use this same
     * key.
     */
    private static final String PRODUCT = "PRODUCT";
    @BindView(R.id.view_switcher)
    ViewSwitcher mViewSwitcher;
    @BindView(R.id.progress_bar_load_image)
    ProgressBar mSpinner;
    @BindView(R.id.iv_product)
    ImageView mImage;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.btn_purchase)
    Button mPurchaseButton;
    @BindView(R.id.webview_product)
    WebView mWebView;
    /**
     * Taken from the activity's ViewModelProvider, so this fragment shares one billing instance
     * with everything else scoped to the same activity.
     */
    private BillingViewModel billingViewModel;
    /**
     * Set only when the product carries SkuDetails; purchase passes whatever this holds, including
     * null.
     */
    private SkuDetails mSkuDetails;

    public BYProductDetailFragment() {
        // Required empty public constructor
    }

    public static BYProductDetailFragment newInstance(BYShopProduct product) {
        BYProductDetailFragment fragment = new BYProductDetailFragment();
        Bundle args = new Bundle();
        // putSerializable accepts only Serializable values, so the product travels through the
        // arguments Bundle in serialized form.
        args.putSerializable(PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        // Fills the @BindView fields; this has to run before displayProduct, which writes to
        // mImage, mTitle and mWebView.
        ButterKnife.bind(this, view);

        billingViewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);

        Bundle arguments = getArguments();
        BYShopProduct product = (BYShopProduct) arguments.getSerializable(PRODUCT);
        if (product != null) {
            displayProduct(product);
            // check for sku details:
            if (product.getSkuDetails() != null) {
                mSkuDetails = product.getSkuDetails();
                // The button shows the price string from SkuDetails, and full alpha plus enabled
                // make it usable; a product without SkuDetails leaves the button as the layout
                // defines it.
                mPurchaseButton.setText(mSkuDetails.getPrice());
                mPurchaseButton.setAlpha(1f);
                mPurchaseButton.setEnabled(true);
            }
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // When the fragment back stack has entries, pops one and reports the back press as
        // handled; an empty stack returns false so the caller handles it.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    private void displayProduct(BYShopProduct shopProduct) {
        // Starts as an empty Spanned so the title and heading still get a value when the name is
        // null; otherwise the name is parsed as HTML so its tags become styled spans.
        Spanned name = new SpannableStringBuilder().append("");
        if (shopProduct.getName() != null) {
            name = Html.fromHtml(shopProduct.getName());
        }
        getActivity().setTitle(name);
        // A null or empty URL goes straight to the placeholder. Any other value is handed
        // to Picasso, which reports back through onSuccess or onError.
        if (shopProduct.getImageUrl() != null && !"".equals(shopProduct.getImageUrl())) {
            Picasso.get()
                    .load(shopProduct.getImageUrl())
                    .into(mImage, this);
        } else {
            showDefaultImage();
        }
        mTitle.setText(name);
        String details = shopProduct.getSummary() + "\n" + shopProduct.getDescription();
        // The joined summary and description are rendered as an HTML page by the WebView, not as
        // plain text.
        mWebView.loadData(details, "text/html", "UTF-8");
    }

    @OnClick(R.id.btn_purchase)
    public void purchase() {
        billingViewModel.makePurchase(getActivity(), mSkuDetails);
    }

    @Override
    public void onSuccess() {
        // A ViewSwitcher alternates between its two children, so showNext runs only while the
        // spinner is current; a repeated callback would otherwise flip back to the spinner.
        if (mViewSwitcher.getCurrentView() == mSpinner) {
            mViewSwitcher.showNext();
        }
    }

    @Override
    public void onError(Exception e) {
        showDefaultImage();
    }

    /**
     * Shows the server's own text under a generic error title; the OK button has no listener and
     * only closes the dialog.
     */
    public void createServerUserMessageError(String serverUserMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.error);
        alertDialogBuilder.setMessage(serverUserMessage);
        alertDialogBuilder.setPositiveButton(android.R.string.ok,
                null);
        alertDialogBuilder.show();
    }

    private void showDefaultImage() {
        // Uses the same spinner check as onSuccess, so the placeholder is set and the switch
        // happens only once, whether the URL was empty or the load failed.
        if (mViewSwitcher.getCurrentView() == mSpinner) {
            mImage.setImageResource(R.drawable.shop_placeholder_icon);
            mViewSwitcher.showNext();
        }
    }
}
