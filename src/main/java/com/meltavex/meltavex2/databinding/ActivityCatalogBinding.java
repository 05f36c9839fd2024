/*
 * View binding for activity_catalog, whose root is a SlidingPaneLayout holding a master and a
 * detail FragmentContainerView with a divider view. bind checks the three children in a fixed
 * order, stops at the first one not found, and otherwise wraps them together with the root.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ActivityCatalogBinding implements ViewBinding {
  @NonNull
  private final SlidingPaneLayout rootView;

  @NonNull
  public final FragmentContainerView detailContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final FragmentContainerView masterContainer;

  /**
   * The same object as rootView, exposed under its own field name.
   */
  @NonNull
  public final SlidingPaneLayout slidingPaneLayout;

  private ActivityCatalogBinding(@NonNull SlidingPaneLayout rootView,
      @NonNull FragmentContainerView detailContainer, @NonNull View divider,
      @NonNull FragmentContainerView masterContainer, @NonNull SlidingPaneLayout slidingPaneLayout) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.divider = divider;
    this.masterContainer = masterContainer;
    this.slidingPaneLayout = slidingPaneLayout;
  }

  @Override
  @NonNull
  public SlidingPaneLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true adds the root afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatalogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order detailContainer, divider, masterContainer. If divider and
    // masterContainer are both absent, the block breaks with id still set to R.id.divider, so only
    // divider is named in the exception.
    missingId: {
      id = R.id.detailContainer;
      FragmentContainerView detailContainer = rootView.findViewById(id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.masterContainer;
      FragmentContainerView masterContainer = rootView.findViewById(id);
      if (masterContainer == null) {
        break missingId;
      }

      // Taken from the root instead of being looked up by id, so it can never be reported as
      // missing. The cast throws ClassCastException if the root is some other view type.
      SlidingPaneLayout slidingPaneLayout = (SlidingPaneLayout) rootView;

      return new ActivityCatalogBinding((SlidingPaneLayout) rootView, detailContainer, divider,
          masterContainer, slidingPaneLayout);
    }
    // Reached only through a break, with id naming the first absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
