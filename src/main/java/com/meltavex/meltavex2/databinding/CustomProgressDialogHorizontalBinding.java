/*
 * Binds the horizontal progress dialog layout to its progress bar and two text views, tv_steps and
 * tv_title. Each inflate overload always ends in bind. bind looks up syncProgress1, tv_steps and
 * tv_title in that order. It stops at the first one missing and throws a NullPointerException with
 * that view's resource name.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class CustomProgressDialogHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ProgressBar found by the ID syncProgress1 anywhere under the root.
   */
  @NonNull
  public final ProgressBar syncProgress1;

  @NonNull
  public final TextView tvSteps;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind creates instances, and only after every view was found.
   */
  private CustomProgressDialogHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar syncProgress1, @NonNull TextView tvSteps, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.syncProgress1 = syncProgress1;
    this.tvSteps = tvSteps;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProgressDialogHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static CustomProgressDialogHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root rather than parent; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.custom_progress_dialog_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When several views are missing, only the first in lookup order is named; a layout lacking both
   * text views reports tv_steps.
   */
  @NonNull
  public static CustomProgressDialogHorizontalBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.syncProgress1;
      ProgressBar syncProgress1 = rootView.findViewById(id);
      if (syncProgress1 == null) {
        break missingId;
      }

      id = R.id.tv_steps;
      TextView tvSteps = rootView.findViewById(id);
      if (tvSteps == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all three lookups have passed.
      return new CustomProgressDialogHorizontalBinding((LinearLayout) rootView, syncProgress1,
          tvSteps, tvTitle);
    }
    // Converts the failing ID into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
