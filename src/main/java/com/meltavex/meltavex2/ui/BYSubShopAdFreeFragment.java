/*
 * Shows the one-month ad-free subscription offer and starts its purchase. The fragment observes
 * the subscription SkuDetails list from a BillingViewModel shared at activity scope. For the entry
 * whose SKU matches SKU_AD_FREE_ONE_MONTH, it formats the price in that SKU's currency, writes it
 * into the button through a plural string resource, and enables the button. A tap passes the
 * stored SkuDetails to the view model's makePurchase.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.billing.BillingViewModel;
import com.meltavex.meltavex2.util.SpannedStringKt;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class BYSubShopAdFreeFragment extends Fragment {

    @BindView(R.id.iv_background_benefits)
    ImageView backgroundImageView;

    @BindView(R.id.tv_image_view_header)
    TextView tvImageViewerHeader;

    @BindView(R.id.tv_option1)
    TextView tvOption1;

    @BindView(R.id.btn_option1)
    Button btnOption1;

    private BillingViewModel billingViewModel;

    /**
     * Stays null until an observed list contains the matching SKU.
     */
    private SkuDetails mSkuDetailsBtn1;

    public static final String SKU_AD_FREE_ONE_MONTH = "bihg3uue96yv6v6";
    /**
     * Passed to the plural resource as both the quantity and a format argument, so one value picks
     * the plural form and fills the number.
     */
    private static final Integer SUB_PERIOD_AD_FREE_IN_MONTH = 1;

    /**
     * Converts price micros to currency units. For example, 4,990,000 micros / 1,000,000 = 4.99.
     */
    private static final double DIVISOR = 1000000d;

    public BYSubShopAdFreeFragment() {
        // Required empty public constructor
    }

    public static BYSubShopAdFreeFragment newInstance() {
        return new BYSubShopAdFreeFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the views bound there are available here.
        backgroundImageView.setImageDrawable(getResources().getDrawable(R.drawable.sub_shop_foto_2));
        tvImageViewerHeader.setText(getString(R.string.subscription_lite_title));
        tvOption1.setText(R.string.subscription_lite_description);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subscription_shop_adfree, container, false);
        ButterKnife.bind(this, v);

        // Scoping to the activity gives this fragment the same BillingViewModel instance as other
        // users in that activity.
        billingViewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);
        // Using the view's lifecycle stops updates once this fragment's view is destroyed, so
        // fillViewForSkuList never touches unbound views.
        billingViewModel.getSubsSkuDetailsListLiveData().observe(getViewLifecycleOwner(),
                skuDetailsList -> fillViewForSkuList(skuDetailsList));

        return v;
    }

    private void fillViewForSkuList(List<SkuDetails> skuDetailsList) {
        NumberFormat numberFormat;
        // An empty list changes nothing. If the SKU appears more than once, the last match sets
        // the button and mSkuDetailsBtn1.
        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(SKU_AD_FREE_ONE_MONTH)) {
                numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
                // DOWN truncates instead of rounding. With a two-decimal currency, 4.999 is shown
                // as 4.99, never 5.00.
                numberFormat.setRoundingMode(RoundingMode.DOWN);
                // Currency.getInstance throws IllegalArgumentException for a code it does not
                // recognize.
                Currency currency = Currency.getInstance(details.getPriceCurrencyCode());
                mSkuDetailsBtn1 = details;
                numberFormat.setCurrency(currency);
                String price = numberFormat.format(details.getPriceAmountMicros() / DIVISOR);
                Spanned buttonTxt = SpannedStringKt.getQuantityHtmlSpannedString(MeltaVex2.applicationContext, R.plurals.subscription_button_text, SUB_PERIOD_AD_FREE_IN_MONTH, SUB_PERIOD_AD_FREE_IN_MONTH, price);
                btnOption1.setText(buttonTxt);
                btnOption1.setEnabled(true);
            }
        }
    }

    @OnClick(R.id.btn_option1)
    public void purchase(View v) {
        // Hands the current activity and the SkuDetails picked in fillViewForSkuList to the view
        // model to launch the purchase.
        billingViewModel.makePurchase(getActivity(), mSkuDetailsBtn1);
    }
}
