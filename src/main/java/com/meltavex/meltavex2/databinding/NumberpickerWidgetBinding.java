/*
 * Gives typed access to the numberpicker_widget layout: a LinearLayout root holding a decrement
 * ImageButton, an EditText and an increment ImageButton. Both inflate overloads end in bind, which
 * finds every child by ID before it builds the holder. A constructed instance therefore has all
 * three fields set. A layout that lacks any of the IDs makes bind throw instead of returning a
 * partial binding.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class NumberpickerWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton numberpickerDecrementButton;

  @NonNull
  public final EditText numberpickerEditText;

  @NonNull
  public final ImageButton numberpickerIncrementButton;

  private NumberpickerWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton numberpickerDecrementButton, @NonNull EditText numberpickerEditText,
      @NonNull ImageButton numberpickerIncrementButton) {
    this.rootView = rootView;
    this.numberpickerDecrementButton = numberpickerDecrementButton;
    this.numberpickerEditText = numberpickerEditText;
    this.numberpickerIncrementButton = numberpickerIncrementButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberpickerWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberpickerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is used only to build the root's
    // layout params, and attaching is done by hand below. A true attachToParent therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.numberpicker_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberpickerWidgetBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.numberpicker_decrement_button;
      ImageButton numberpickerDecrementButton = rootView.findViewById(id);
      if (numberpickerDecrementButton == null) {
        break missingId;
      }

      id = R.id.numberpicker_edit_text;
      EditText numberpickerEditText = rootView.findViewById(id);
      if (numberpickerEditText == null) {
        break missingId;
      }

      id = R.id.numberpicker_increment_button;
      ImageButton numberpickerIncrementButton = rootView.findViewById(id);
      if (numberpickerIncrementButton == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new NumberpickerWidgetBinding((LinearLayout) rootView, numberpickerDecrementButton,
          numberpickerEditText, numberpickerIncrementButton);
    }
    // id still holds the last ID tried, so the message names the first missing view. For example,
    // a layout without the edit text reports a name of the form package:id/numberpicker_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
