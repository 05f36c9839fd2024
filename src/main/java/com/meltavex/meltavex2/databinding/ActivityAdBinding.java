/*
 * View binding for the activity_ad layout. inflate builds the view tree and passes its root to
 * bind. bind looks up the ad_view_frame FrameLayout and the content_view ViewStub, then keeps them
 * with the ConstraintLayout root in final fields.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ActivityAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewFrame;

  @NonNull
  public final ViewStub contentView;

  private ActivityAdBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adViewFrame,
      @NonNull ViewStub contentView) {
    this.rootView = rootView;
    this.adViewFrame = adViewFrame;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a binding whose root is not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout params. Attaching
    // happens separately below, so the returned root is the layout's own root and never the
    // parent.
    View root = inflater.inflate(R.layout.activity_ad, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the view being looked up, so leaving this labeled block early reports the
    // first required view that was not found.
    missingId: {
      id = R.id.ad_view_frame;
      FrameLayout adViewFrame = rootView.findViewById(id);
      if (adViewFrame == null) {
        break missingId;
      }

      id = R.id.content_view;
      ViewStub contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new ActivityAdBinding((ConstraintLayout) rootView, adViewFrame, contentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
