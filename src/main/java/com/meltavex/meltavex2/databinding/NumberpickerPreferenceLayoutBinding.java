/*
 * Gives typed access to the numberpicker_preference_layout views under a LinearLayout root: a
 * frame-layout divider, a header linear layout, a title text view and two buttons. inflate builds
 * the tree and hands it to bind, which looks up the five children by ID in order and throws a
 * NullPointerException naming the first one missing. The private constructor is only reached once
 * every lookup has returned a view.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class NumberpickerPreferenceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FrameLayout, so the view with this ID must be a FrameLayout or subclass, otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout dialogFragmentHeaderDivider;

  @NonNull
  public final LinearLayout dialogFragmentHeaderLinearlayout;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  private NumberpickerPreferenceLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout dialogFragmentHeaderDivider,
      @NonNull LinearLayout dialogFragmentHeaderLinearlayout, @NonNull TextView dialogTitle,
      @NonNull Button negativeButton, @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.dialogFragmentHeaderDivider = dialogFragmentHeaderDivider;
    this.dialogFragmentHeaderLinearlayout = dialogFragmentHeaderLinearlayout;
    this.dialogTitle = dialogTitle;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberpickerPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is not attached and has only the layout parameters it
    // declares itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberpickerPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView below performs the attachment, so the inflater is told not to; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.numberpicker_preference_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberpickerPreferenceLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.dialog_fragment_header_divider;
      FrameLayout dialogFragmentHeaderDivider = rootView.findViewById(id);
      if (dialogFragmentHeaderDivider == null) {
        break missingId;
      }

      id = R.id.dialog_fragment_header_linearlayout;
      LinearLayout dialogFragmentHeaderLinearlayout = rootView.findViewById(id);
      if (dialogFragmentHeaderLinearlayout == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      // Checked last, so it is reported only when all four earlier views exist.
      id = R.id.positive_button;
      Button positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups succeed.
      return new NumberpickerPreferenceLayoutBinding((LinearLayout) rootView,
          dialogFragmentHeaderDivider, dialogFragmentHeaderLinearlayout, dialogTitle,
          negativeButton, positiveButton);
    }
    // For example, if the title view is missing, id holds R.id.dialog_title and the two buttons
    // are never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
