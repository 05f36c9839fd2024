/*
 * Binds the spinner-style progress dialog layout to its ProgressBar and its title TextView. An
 * inflate overload creates the view and always passes it to bind. bind requires pb_spinner_dialog
 * and then tv_title, and throws a NullPointerException naming the first one missing.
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

public final class CustomProgressDialogSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbSpinnerDialog;

  /**
   * Looked up by tv_title within this layout's own tree only, so the same ID used in another
   * layout does not conflict.
   */
  @NonNull
  public final TextView tvTitle;

  private CustomProgressDialogSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbSpinnerDialog, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.pbSpinnerDialog = pbSpinnerDialog;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProgressDialogSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, as addView is called on
   * it.
   */
  @NonNull
  public static CustomProgressDialogSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's root itself, which is the view bind searches; a given
    // parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.custom_progress_dialog_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomProgressDialogSpinnerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // If both views are missing, pb_spinner_dialog is reported, because it is checked first.
    missingId: {
      id = R.id.pb_spinner_dialog;
      ProgressBar pbSpinnerDialog = rootView.findViewById(id);
      if (pbSpinnerDialog == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after both lookups succeed, so a wrong root type
      // throws ClassCastException here.
      return new CustomProgressDialogSpinnerBinding((LinearLayout) rootView, pbSpinnerDialog,
          tvTitle);
    }
    // id holds the ID that failed and becomes its full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
