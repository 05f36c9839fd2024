/*
 * Gives typed access to the children of the listitem_shop_product layout under a ConstraintLayout
 * root: a button, an image view, a progress bar, a text view and a view switcher. inflate builds
 * the tree and passes it to bind, which looks up the five children in a fixed order and throws a
 * NullPointerException naming the first missing ID. An instance exists only after all five have
 * been found.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemShopProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPurchase;

  @NonNull
  public final ImageView ivProduct;

  @NonNull
  public final ProgressBar progressBarLoadImage;

  @NonNull
  public final TextView tvTitle;

  /**
   * A ViewSwitcher holds at most two children and shows one at a time; which children it holds is
   * set by the layout, not by this class.
   */
  @NonNull
  public final ViewSwitcher viewSwitcher;

  private ListitemShopProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPurchase, @NonNull ImageView ivProduct,
      @NonNull ProgressBar progressBarLoadImage, @NonNull TextView tvTitle,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.btnPurchase = btnPurchase;
    this.ivProduct = ivProduct;
    this.progressBarLoadImage = progressBarLoadImage;
    this.tvTitle = tvTitle;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemShopProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemShopProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only builds the tree; addView attaches it when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_shop_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemShopProductBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_purchase;
      Button btnPurchase = rootView.findViewById(id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.iv_product;
      ImageView ivProduct = rootView.findViewById(id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.progress_bar_load_image;
      ProgressBar progressBarLoadImage = rootView.findViewById(id);
      if (progressBarLoadImage == null) {
        break missingId;
      }

      // Uses the same ID constant as the shop category binding, but the lookup is scoped to this
      // root's tree.
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_switcher;
      ViewSwitcher viewSwitcher = rootView.findViewById(id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after the five lookups, so a missing child is reported
      // before a wrong root type.
      return new ListitemShopProductBinding((ConstraintLayout) rootView, btnPurchase, ivProduct,
          progressBarLoadImage, tvTitle, viewSwitcher);
    }
    // Lookups run in the order button, image, progress bar, title, switcher. For example, if both
    // the image and the switcher are missing, only iv_product is named, because bind stops at the
    // first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
