/*
 * Gives typed access to a LinearLayout row with two required buttons. bind searches the root and
 * its descendants for each id in turn and builds the holder only after both are found. The inflate
 * overloads produce the view tree and always finish through bind, so every instance has non-null
 * fields.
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

public final class ButtonrowVocabStillCorrectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button learningStillInCorrectButton;

  @NonNull
  public final Button learningStillInCorrectContinueButton;

  private ButtonrowVocabStillCorrectBinding(@NonNull LinearLayout rootView,
      @NonNull Button learningStillInCorrectButton,
      @NonNull Button learningStillInCorrectContinueButton) {
    this.rootView = rootView;
    this.learningStillInCorrectButton = learningStillInCorrectButton;
    this.learningStillInCorrectContinueButton = learningStillInCorrectContinueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonrowVocabStillCorrectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonrowVocabStillCorrectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.buttonrow_vocab_still_correct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonrowVocabStillCorrectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This lookup runs first, so if both buttons are absent the exception names this id and the
      // continue button is never searched.
      id = R.id.learning_still_in_correct_button;
      Button learningStillInCorrectButton = rootView.findViewById(id);
      if (learningStillInCorrectButton == null) {
        break missingId;
      }

      id = R.id.learning_still_in_correct_continue_button;
      Button learningStillInCorrectContinueButton = rootView.findViewById(id);
      if (learningStillInCorrectContinueButton == null) {
        break missingId;
      }

      // The two Button arguments have the same type, so swapping them here would compile and
      // silently bind each field to the other view.
      return new ButtonrowVocabStillCorrectBinding((LinearLayout) rootView,
          learningStillInCorrectButton, learningStillInCorrectContinueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
