/*
 * Shows shop products as cards, each with a title, an image and a purchase button. A ViewSwitcher
 * shows a spinner until Picasso reports success or failure through the holder, which implements
 * Picasso's Callback. On failure, or when there is no URL, the holder falls back to the launcher
 * icon. Each bind first disables the button. It is enabled with the price only when the product
 * carries SkuDetails, and those details are what a tap sends to the listener's onPurchaseClick.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYShopProduct;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BYShopProductAdapter
        extends BYAbstractAdapter<BYShopProduct, BYShopProductAdapter.ShopProductViewHolder> {

    /**
     * Kept as the narrower ShopProductClickListener type, so that holders can call onPurchaseClick
     * on it.
     */
    private ShopProductClickListener mPurchaseClickListener;

    public BYShopProductAdapter(ShopProductClickListener shopProductClickListener) {
        super(shopProductClickListener);
        this.mPurchaseClickListener = shopProductClickListener;
    }

    @Override
    public ShopProductViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        return new ShopProductViewHolder(inflate(R.layout.shop_product_card, container));
    }

    @Override
    public void onBindViewHolder(ShopProductViewHolder viewHolder, BYShopProduct shopProduct) {
        viewHolder.mTitle.setText(shopProduct.getName());
        // Reset on every bind, because a recycled holder may still show the previous product's
        // price and enabled state.
        viewHolder.disableButton();
        viewHolder.loadProductImage(shopProduct.getImageUrl());
        // Without SkuDetails the button stays disabled, so purchase cannot pass stale or null
        // details for this card.
        if (shopProduct.getSkuDetails() != null) {
            viewHolder.mSkuDetails = shopProduct.getSkuDetails();
            viewHolder.enableButton(shopProduct.getSkuDetails().getPrice());
        }
    }

    class ShopProductViewHolder extends BasicViewHolder implements Callback {

        @BindView(R.id.tv_title)
        TextView mTitle;

        @BindView(R.id.view_switcher)
        ViewSwitcher mViewSwitcher;

        @BindView(R.id.progress_bar_load_image)
        ProgressBar mSpinner;

        @BindView(R.id.iv_product)
        ImageView mProductImage;

        @BindView(R.id.btn_purchase)
        Button mPurchaseButton;

        /**
         * Set only when the bound product has SkuDetails, and read by purchase when the button is
         * tapped.
         */
        private SkuDetails mSkuDetails;

        ShopProductViewHolder(View v) {
            super(v);
        }

        /**
         * A null or empty URL goes straight to the fallback icon. Any other URL is loaded by
         * Picasso, which reports back through this holder's onSuccess/onError.
         */
        private void loadProductImage(String imageUrl) {
            if (imageUrl != null && !"".equals(imageUrl)) {
                Picasso.get()
                        .load(imageUrl)
                        .into(mProductImage, this);
            } else {
                showDefaultImage();
            }
        }

        private void showDefaultImage() {
            // The check makes the switch happen only from the spinner, so a second call cannot
            // move the switcher past the image.
            if (mViewSwitcher.getCurrentView() == mSpinner) {
                mProductImage.setImageResource(R.mipmap.ic_launcher);
                mViewSwitcher.showNext();
            }
        }

        private void enableButton(String price) {
            mPurchaseButton.setAlpha(1f);
            mPurchaseButton.setEnabled(true);
            mPurchaseButton.setText(price);
        }

        private void disableButton() {
            mPurchaseButton.setAlpha(0.5f);
            mPurchaseButton.setEnabled(false);
            mPurchaseButton.setText("…");
        }

        @OnClick(R.id.btn_purchase)
        public void purchase() {
            // Sends the SkuDetails stored at bind time, which match the price text shown on the
            // button.
            mPurchaseClickListener.onPurchaseClick(mSkuDetails);
        }

        // Picasso Callback
        @Override
        public void onSuccess() {
            // The image is already in mProductImage, so this only reveals it, and only if the
            // spinner is still showing.
            if (mViewSwitcher.getCurrentView() == mSpinner) {
                mViewSwitcher.showNext();
            }
        }

        @Override
        public void onError(Exception e) {
            showDefaultImage();
        }
    }

    interface ShopProductClickListener extends AdapterClickListener<BYShopProduct> {

        void onPurchaseClick(SkuDetails skuDetails);
    }
}
