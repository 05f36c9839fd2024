/*
 * Shows the premium subscription shop: three plan buttons, a benefits header and, on phones, an
 * auto-scrolling pager of benefit pages. onCreateView binds the views and subscribes to the
 * billing view model's list of subscription products. Each list it delivers goes through
 * fillViewForSkuList, which matches products by id, stores their details and a price per month,
 * and labels and enables the matching button. Once all three products are known, setInfoText fills
 * in the trial line and the savings texts. A button click passes the stored product details for
 * that button to the view model to start a purchase.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.billing.BillingViewModel;
import com.meltavex.meltavex2.util.BYUtility;
import com.meltavex.meltavex2.util.SpannedStringKt;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class BYSubShopPremiumFragment extends Fragment {

    /**
     * Product ids compared with SkuDetails.getSku() to pick a product's button; a product whose id
     * matches none of the three is ignored.
     */
    public static final String SKU_PREMIUM_SHORTEST_PERIOD = "tdfputku4wvmoy6";
    public static final String SKU_PREMIUM_MEDIUM_PERIOD = "9rnkgcl8hux6tcx";
    public static final String SKU_PREMIUM_LONGEST_PERIOD = "4ka3ajweedto30l";

    /**
     * Length of each plan in months, used both as the divisor for the monthly price and as the
     * plural quantity in the button text.
     */
    private static final Integer SUB_PERIOD_SHORTEST_IN_MONTH = 1;
    private static final Integer SUB_PERIOD_MEDIUM_IN_MONTH = 3;
    private static final Integer SUB_PERIOD_LONGEST_IN_MONTH = 12;

    /**
     * Billing prices come in micros, millionths of the currency unit, so 4,990,000 micros is 4.99.
     */
    private static final double DIVISOR = 1000000d;

	@BindView(R.id.tv_benefits_header) TextView benefitsHeaderTextView;
    @BindView(R.id.tv_premium_subheading) TextView tvPremiumSubheading;
	@BindView(R.id.iv_background_benefits) ImageView backgroundImageView;

    @BindView(R.id.btn_option1) Button btnOption1;
    @BindView(R.id.btn_option2) Button btnOption2;
    @BindView(R.id.btn_option3) Button btnOption3;

    @BindView(R.id.tv_option1) TextView tvOption1;
    @BindView(R.id.tv_option2) TextView tvOption2;
    @BindView(R.id.tv_option3) TextView tvOption3;

    @Nullable
    @BindView(R.id.vp_premium_benefits) BYNonSwipeableAndAutoViewPager viewPager;

    @Nullable
    @BindView(R.id.tv_image_view_header) TextView tvImageViewerHeader;

    /**
     * Details of the product shown on each button, kept for purchase and for the trial period;
     * each is null until its product has been delivered.
     */
    private SkuDetails mSkuDetailsBtn1;
    private SkuDetails mSkuDetailsBtn2;
    private SkuDetails mSkuDetailsBtn3;

    /**
     * Monthly prices as doubles, used only for the savings percentages; the button text uses the
     * BigDecimal from monthlyPrice instead.
     */
    private double monthlyPriceShortest;
    private double monthlyPriceMedium;
    private double monthlyPriceLongest;

    private BillingViewModel billingViewModel;

    public static BYSubShopPremiumFragment newInstance()
	{
		return new BYSubShopPremiumFragment();
	}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        backgroundImageView.setImageDrawable(getResources().getDrawable(R.drawable.sub_shop_foto_1));

        // Each of the two optional bindings is used on one branch only: tvImageViewerHeader on
        // tablets, viewPager on phones.
        if (getResources().getBoolean(R.bool.isTablet)){

            tvImageViewerHeader.setText(getString(R.string.subscription_premium_title));

        }else {

            // Image Viewer
            viewPager.startAutoScroll(4000);
            viewPager.setInterval(3000);
            viewPager.setCycle(true);
            viewPager.setSwipeEnabled(true);
            viewPager.setStopScrollWhenTouch(true);

            // One bundle per pager page, each holding a left and a right icon with its text
            // resource; the keys, including the differently spelled text keys, are passed as they
            // stand to each page fragment.
            ArrayList<Bundle> benefitsBundles = new ArrayList<>();
            Bundle bundle1 = new Bundle();
            Bundle bundle2 = new Bundle();
            Bundle bundle3 = new Bundle();

            bundle1.putInt("right_icon_drawable_r_id", R.drawable.ic_sub_benefit_adfree);
            bundle1.putInt("right_icon_text_id", R.string.subscription_no_ad);
            bundle1.putInt("left_icon_drawable_r_id", R.drawable.ic_sub_benefit_group_add);
            bundle1.putInt("left_icon_text_r_id", R.string.subscription_groups);

            bundle2.putInt("right_icon_drawable_r_id", R.drawable.ic_sub_benefit_cloud_upload);
            bundle2.putInt("right_icon_text_id", R.string.subscription_cloud);
            bundle2.putInt("left_icon_drawable_r_id", R.drawable.ic_sub_benefit_settings_applications);
            bundle2.putInt("left_icon_text_r_id", R.string.subscription_settings);

            bundle3.putInt("right_icon_drawable_r_id", R.drawable.ic_sub_benefit_devices);
            bundle3.putInt("right_icon_text_id", R.string.subscription_devices);
            bundle3.putInt("left_icon_drawable_r_id", R.drawable.ic_sub_benefit_headset_mic);
            bundle3.putInt("left_icon_text_r_id", R.string.subscription_headphone);

            benefitsBundles.add(bundle1);
            benefitsBundles.add(bundle2);
            benefitsBundles.add(bundle3);

            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), benefitsBundles);
            viewPager.setAdapter(mSectionsPagerAdapter);
        }

		benefitsHeaderTextView.setText(R.string.subscription_reasons);

    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_by_subscription_type, container, false);
        // Binding happens here, before onViewCreated runs, so the fields used there are already
        // set.
        ButterKnife.bind(this, view);

        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        // Delivery is tied to the view's lifetime through the view lifecycle owner, so a recreated
        // view gets its own subscription.
        billingViewModel.getSubsSkuDetailsListLiveData().observe(getViewLifecycleOwner(), this::fillViewForSkuList);

		return view;
	}

	private void setInfoText() {
        // Runs its body only once all three products are known; fillViewForSkuList calls it after
        // every product, so earlier calls return here.
        if (mSkuDetailsBtn1 == null || mSkuDetailsBtn2 == null || mSkuDetailsBtn3 == null) return;
        String trialPeriod = mSkuDetailsBtn1.getFreeTrialPeriod();
        // Savings relative to the one-month plan, rounded to whole percent: at 9.99 a month
        // against 59.88 a year (4.99 a month), (9.99 - 4.99) / 9.99 * 100 = 50.05, shown as 50.
        long diffToBiggestPackageInPercent = Math.round((monthlyPriceShortest - monthlyPriceLongest) / monthlyPriceShortest * 100);
        long diffToMediumPackageInPercent = Math.round((monthlyPriceShortest - monthlyPriceMedium) / monthlyPriceShortest * 100);

        // An empty trial period means no trial, and the subheading keeps its current text;
        // otherwise the ISO 8601 period is turned into readable text for the trial string.
        if (!trialPeriod.isEmpty()) {
            tvPremiumSubheading.setText(
                    SpannedStringKt.getHtmlSpannedString(
                            MeltaVex2.applicationContext,
                            R.string.subscription_trial,
                            BYUtility.createStringFromISO8601(trialPeriod, MeltaVex2.applicationContext)));
        }

        // The one-month plan is the baseline for the savings, so its savings line is hidden.
        tvOption1.setVisibility(View.GONE);
        tvOption2.setText(
                SpannedStringKt.getHtmlSpannedString(MeltaVex2.applicationContext,
                        R.string.subscription_savings,
                        (diffToMediumPackageInPercent)));

        tvOption3.setText(
                SpannedStringKt.getHtmlSpannedString(MeltaVex2.applicationContext,
                        R.string.subscription_savings,
                        (diffToBiggestPackageInPercent)));
    }

    public void fillViewForSkuList(List<SkuDetails> skuDetailsList) {
        // Each entry is handled on its own, so entries may come in any order, and a later list
        // overwrites the stored details for the same id.
        for (SkuDetails skuDetails : skuDetailsList) {
            Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
            // The amount is formatted in the device locale but in the product's own currency;
            // rounding down shows 59.99 / 12 = 4.9991… as 4.99 rather than 5.00.
            NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
            formatter.setRoundingMode(RoundingMode.DOWN);
            formatter.setCurrency(currency);

            String price;
            String sku = skuDetails.getSku();
            switch (sku) {
                case SKU_PREMIUM_SHORTEST_PERIOD:
                    mSkuDetailsBtn1 = skuDetails;
                    // Double monthly price kept for setInfoText; the displayed price is computed
                    // separately in BigDecimal.
                    monthlyPriceShortest = (double) skuDetails.getPriceAmountMicros() / DIVISOR / SUB_PERIOD_SHORTEST_IN_MONTH;
                    price = formatter.format(monthlyPrice(skuDetails, SUB_PERIOD_SHORTEST_IN_MONTH));
                    // The month count is passed twice: first as the quantity that picks the plural
                    // form, then as a format argument together with the formatted price.
                    Spanned priceTextShortest = SpannedStringKt.getQuantityHtmlSpannedString(MeltaVex2.applicationContext, R.plurals.subscription_button_text, SUB_PERIOD_SHORTEST_IN_MONTH,
                            SUB_PERIOD_SHORTEST_IN_MONTH, price);
                    btnOption1.setText(priceTextShortest);
                    btnOption1.setEnabled(true);
                    break;
                case SKU_PREMIUM_MEDIUM_PERIOD:
                    mSkuDetailsBtn2 = skuDetails;
                    monthlyPriceMedium = (double) skuDetails.getPriceAmountMicros() / DIVISOR / SUB_PERIOD_MEDIUM_IN_MONTH;
                    price = formatter.format(monthlyPrice(skuDetails, SUB_PERIOD_MEDIUM_IN_MONTH));
                    Spanned priceTextMedium = SpannedStringKt.getQuantityHtmlSpannedString(MeltaVex2.applicationContext, R.plurals.subscription_button_text, SUB_PERIOD_MEDIUM_IN_MONTH,
                            SUB_PERIOD_MEDIUM_IN_MONTH, price);
                    btnOption2.setText(priceTextMedium);
                    btnOption2.setEnabled(true);
                    break;
                case SKU_PREMIUM_LONGEST_PERIOD:
                    mSkuDetailsBtn3 = skuDetails;
                    monthlyPriceLongest = (double) skuDetails.getPriceAmountMicros() / DIVISOR / SUB_PERIOD_LONGEST_IN_MONTH;
                    price = formatter.format(monthlyPrice(skuDetails, SUB_PERIOD_LONGEST_IN_MONTH));
                    Spanned priceTextLongest = SpannedStringKt.getQuantityHtmlSpannedString(MeltaVex2.applicationContext, R.plurals.subscription_button_text, SUB_PERIOD_LONGEST_IN_MONTH,
                            SUB_PERIOD_LONGEST_IN_MONTH, price);
                    btnOption3.setText(priceTextLongest);
                    btnOption3.setEnabled(true);
                    break;
            }

            // Called after every product, so the info texts appear as soon as the last of the
            // three is seen.
            setInfoText();
        }
    }

    /**
     * The clicked view's id picks which stored product details go to makePurchase, which also gets
     * the hosting activity.
     */
    @OnClick({R.id.btn_option1, R.id.btn_option2, R.id.btn_option3})
    public void purchase(View view) {
        switch (view.getId()) {
            case R.id.btn_option1:
                billingViewModel.makePurchase(getActivity(), mSkuDetailsBtn1);
                break;
            case R.id.btn_option2:
                billingViewModel.makePurchase(getActivity(), mSkuDetailsBtn2);
                break;
            case R.id.btn_option3:
                billingViewModel.makePurchase(getActivity(), mSkuDetailsBtn3);
                break;
        }
    }

    /** The plan's price a month, worked out in decimals (20.97 for 3 months gives 6.99). */
    private static BigDecimal monthlyPrice(SkuDetails skuDetails, int months) {
        // BigDecimal.valueOf(micros, 6) moves the decimal point six places, so 20,970,000 becomes
        // 20.970000; DECIMAL64 bounds the precision of quotients that never end, such as 59.99 /
        // 12.
        return BigDecimal.valueOf(skuDetails.getPriceAmountMicros(), 6).divide(BigDecimal.valueOf(months), MathContext.DECIMAL64);
    }

    /**
     * Pager adapter with one page per benefits bundle; as a FragmentPagerAdapter it calls getItem
     * only for pages whose fragment it doesn't already hold.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        ArrayList<Bundle> premiumBenefitsBundleArrayList;
        Bundle bundle;

        SectionsPagerAdapter(FragmentManager fm, ArrayList<Bundle> premiumBenefitsBundleArrayList) {
            super(fm);
            this.premiumBenefitsBundleArrayList = premiumBenefitsBundleArrayList;
        }

        @Override
        public Fragment getItem(int position) {
            return BYSubShopBenefitsFragment.newInstance(premiumBenefitsBundleArrayList.get(position));
        }

        @Override
        public int getCount() {
            // The page count follows the list, three with the bundles built in onViewCreated.
            return premiumBenefitsBundleArrayList.size();
        }
    }
}
