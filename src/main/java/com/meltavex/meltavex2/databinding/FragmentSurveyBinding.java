/*
 * Gives typed access to the root of fragment_survey; the inflate overloads end in bind, which
 * checks and casts the view.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * Binding for fragment_survey (the survey page), included by the survey activities. It exposes only its
 * ConstraintLayout root and no child views.
 */
public final class FragmentSurveyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentSurveyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to read layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView afterwards keeps the result the layout root rather than
    // the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSurveyBinding bind(@NonNull View rootView) {
    // The annotation does not stop Java callers from passing null, so it is checked explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentSurveyBinding((ConstraintLayout) rootView);
  }
}
