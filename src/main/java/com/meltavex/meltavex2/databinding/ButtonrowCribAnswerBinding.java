/*
 * Binds a LinearLayout-rooted row with two required buttons: inflate builds the tree and hands it
 * to bind, which finds both buttons by id and only then wraps them with the root. If either is
 * absent, bind throws before any binding object exists.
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

public final class ButtonrowCribAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button learningAnswerButton;

  @NonNull
  public final Button learningCribButton;

  private ButtonrowCribAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull Button learningAnswerButton, @NonNull Button learningCribButton) {
    this.rootView = rootView;
    this.learningAnswerButton = learningAnswerButton;
    this.learningCribButton = learningCribButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonrowCribAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no parent-derived layout
    // params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonrowCribAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.buttonrow_crib_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonrowCribAnswerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The answer button is checked first; if both are missing, only its id appears in the
      // exception.
      id = R.id.learning_answer_button;
      Button learningAnswerButton = rootView.findViewById(id);
      if (learningAnswerButton == null) {
        break missingId;
      }

      id = R.id.learning_crib_button;
      Button learningCribButton = rootView.findViewById(id);
      if (learningCribButton == null) {
        break missingId;
      }

      // The root is cast here, after both lookups, so a root that is not a LinearLayout throws
      // ClassCastException only when both buttons were found.
      return new ButtonrowCribAnswerBinding((LinearLayout) rootView, learningAnswerButton,
          learningCribButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
