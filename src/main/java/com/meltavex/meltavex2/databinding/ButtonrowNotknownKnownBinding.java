/*
 * Wraps a LinearLayout row carrying two buttons whose ids bind looks up in a fixed order; inflate
 * only creates the tree and forwards it to bind. The resulting object just holds references and
 * exposes the root through getRoot.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ButtonrowNotknownKnownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button learningKnownButton;

  @NonNull
  public final Button learningNotknownButton;

  /**
   * The constructor does no checks; bind is its only caller and has already ensured both buttons
   * are non-null.
   */
  private ButtonrowNotknownKnownBinding(@NonNull LinearLayout rootView,
      @NonNull Button learningKnownButton, @NonNull Button learningNotknownButton) {
    this.rootView = rootView;
    this.learningKnownButton = learningKnownButton;
    this.learningNotknownButton = learningNotknownButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonrowNotknownKnownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonrowNotknownKnownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView rather than by the inflater, so the returned binding's
    // root is the inflated layout itself either way.
    View root = inflater.inflate(R.layout.buttonrow_notknown_known, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonrowNotknownKnownBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.learning_known_button;
      Button learningKnownButton = rootView.findViewById(id);
      if (learningKnownButton == null) {
        break missingId;
      }

      id = R.id.learning_notknown_button;
      Button learningNotknownButton = rootView.findViewById(id);
      if (learningNotknownButton == null) {
        break missingId;
      }

      return new ButtonrowNotknownKnownBinding((LinearLayout) rootView, learningKnownButton,
          learningNotknownButton);
    }
    // getResourceName turns the numeric id into its resource name for the message; it throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
