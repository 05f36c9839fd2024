/*
 * Wraps the listitem_ad_large layout, a ConstraintLayout root with a close button, an image, a
 * title and a RelativeLayout, as final typed fields. Both inflate overloads inflate the layout
 * unattached, add it to parent by hand when asked, and then call bind. bind looks up the four
 * children by id in turn and either constructs the binding or throws a NullPointerException naming
 * the first missing id. Unlike ListitemAdBinding, it keeps no dirty flags and takes no binding
 * component.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemAdLargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button adClose;

  @NonNull
  public final ImageView adImg;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final RelativeLayout relativeAdView;

  private ListitemAdLargeBinding(@NonNull ConstraintLayout rootView, @NonNull Button adClose,
      @NonNull ImageView adImg, @NonNull TextView adTitle,
      @NonNull RelativeLayout relativeAdView) {
    this.rootView = rootView;
    this.adClose = adClose;
    this.adImg = adImg;
    this.adTitle = adTitle;
    this.relativeAdView = relativeAdView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemAdLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemAdLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's root instead of parent, and that root
    // is what bind casts. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.listitem_ad_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemAdLargeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ad_close;
      // The generic findViewById takes its type from the assignment, so a view with this id but a
      // different type throws ClassCastException here instead of reaching the missing-id path.
      Button adClose = rootView.findViewById(id);
      if (adClose == null) {
        break missingId;
      }

      id = R.id.ad_img;
      ImageView adImg = rootView.findViewById(id);
      if (adImg == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = rootView.findViewById(id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.relative_ad_view;
      RelativeLayout relativeAdView = rootView.findViewById(id);
      if (relativeAdView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ListitemAdLargeBinding((ConstraintLayout) rootView, adClose, adImg, adTitle,
          relativeAdView);
    }
    // getResourceName yields a package:id/entry name, for example com.meltavex.meltavex2:id/ad_img
    // when ad_img was the first lookup to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
