/*
 * Binds the shop_product_card layout: a CardView root whose one child is an included layout.
 * Instead of holding that child as a plain view, bind wraps it in its own
 * ListitemShopProductBinding. Callers therefore go through the nested binding's fields to reach
 * the product views.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ShopProductCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A nested binding, not a view. It comes from binding the subtree found under the shop_product
   * ID.
   */
  @NonNull
  public final ListitemShopProductBinding shopProduct;

  private ShopProductCardBinding(@NonNull CardView rootView,
      @NonNull ListitemShopProductBinding shopProduct) {
    this.rootView = rootView;
    this.shopProduct = shopProduct;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets layout params here. The explicit addView below attaches the view, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.shop_product_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopProductCardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.shop_product;
      View shopProduct = rootView.findViewById(id);
      if (shopProduct == null) {
        break missingId;
      }
      // The include is bound only after it is found. Any exception thrown by the nested bind
      // passes out of this method unchanged and skips the missing-ID message below.
      ListitemShopProductBinding binding_shopProduct = ListitemShopProductBinding.bind(shopProduct);

      // The root must be a CardView, or this cast throws ClassCastException after the nested bind
      // has already run.
      return new ShopProductCardBinding((CardView) rootView, binding_shopProduct);
    }
    // Only the shop_product ID can fail here, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
