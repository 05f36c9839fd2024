/*
 * View binding for activity_ad_bottom_sheet, whose CoordinatorLayout root must contain a
 * content_view ViewStub. inflate delegates to bind, which finds the stub and throws if it is
 * absent.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ActivityAdBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ViewStub contentView;

  private ActivityAdBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewStub contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The view is attached by addView below when
    // asked for, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ad_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left early when the stub is not found, falling through to the exception
    // that names the id.
    missingId: {
      id = R.id.content_view;
      ViewStub contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind receives a root that is not a
      // CoordinatorLayout.
      return new ActivityAdBottomSheetBinding((CoordinatorLayout) rootView, contentView);
    }
    // getResourceName gives the full package:type/entry name of the id for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
