/*
 * Binds a shop product card's views to its view holder and sends taps on the purchase button to
 * the holder's purchase method. The constructor looks up each required view by id and stores it in
 * the matching holder field. unbind later clears those fields and the button's listener, and can
 * run only once per binding.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public class BYShopProductAdapter$ShopProductViewHolder_ViewBinding implements Unbinder {
  private BYShopProductAdapter.ShopProductViewHolder target;

  /**
   * Kept so that unbind can detach the click listener from the purchase button.
   */
  private View view7f0a0094;

  public BYShopProductAdapter$ShopProductViewHolder_ViewBinding(
      final BYShopProductAdapter.ShopProductViewHolder target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'mViewSwitcher'", ViewSwitcher.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.progress_bar_load_image, "field 'mSpinner'", ProgressBar.class);
    target.mProductImage = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'mProductImage'", ImageView.class);
    // Fetched as a plain View first, because the same view fills mPurchaseButton and also receives
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_purchase, "field 'mPurchaseButton' and method 'purchase'");
    target.mPurchaseButton = Utils.castView(view, R.id.btn_purchase, "field 'mPurchaseButton'", Button.class);
    view7f0a0094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.purchase();
      }
    });
  }

  @Override
  public void unbind() {
    BYShopProductAdapter.ShopProductViewHolder target = this.target;
    // Once the first unbind has cleared target, any later call fails here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mViewSwitcher = null;
    target.mSpinner = null;
    target.mProductImage = null;
    target.mPurchaseButton = null;

    // Removing the listener stops later taps on this view from calling purchase on a holder that
    // has been released.
    view7f0a0094.setOnClickListener(null);
    view7f0a0094 = null;
  }
}
