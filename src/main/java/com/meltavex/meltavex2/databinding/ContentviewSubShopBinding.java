/*
 * Binds the sub shop layout to a TabLayout and a BYNonSwipeableAndAutoViewPager, with the
 * ConstraintLayout root also exposed as mainSubContent. Each inflate overload always delegates to
 * bind. bind first casts the root, then requires both children, and throws a NullPointerException
 * carrying the resource name of the first child missing.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYNonSwipeableAndAutoViewPager;
import com.google.android.material.tabs.TabLayout;

public final class ContentviewSubShopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; it is taken from the root, not found by ID.
   */
  @NonNull
  public final ConstraintLayout mainSubContent;

  @NonNull
  public final TabLayout subTabs;

  @NonNull
  public final BYNonSwipeableAndAutoViewPager vpBenefits;

  private ContentviewSubShopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainSubContent, @NonNull TabLayout subTabs,
      @NonNull BYNonSwipeableAndAutoViewPager vpBenefits) {
    this.rootView = rootView;
    this.mainSubContent = mainSubContent;
    this.subTabs = subTabs;
    this.vpBenefits = vpBenefits;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewSubShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null if attachToParent is true, since addView is then called
   * on it.
   */
  @NonNull
  public static ContentviewSubShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, not parent, so bind searches the new layout.
    View root = inflater.inflate(R.layout.contentview_sub_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewSubShopBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // even when both children exist.
    ConstraintLayout mainSubContent = (ConstraintLayout) rootView;

    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.sub_tabs;
      TabLayout subTabs = rootView.findViewById(id);
      if (subTabs == null) {
        break missingId;
      }

      id = R.id.vp_benefits;
      BYNonSwipeableAndAutoViewPager vpBenefits = rootView.findViewById(id);
      if (vpBenefits == null) {
        break missingId;
      }

      // rootView and mainSubContent are handed the one root object.
      return new ContentviewSubShopBinding((ConstraintLayout) rootView, mainSubContent, subTabs,
          vpBenefits);
    }
    // Converts the failed ID into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
