/*
 * View binding for activity_survey_main. bind finds the survey_fragment view under the
 * ConstraintLayout root and binds it with FragmentSurveyBinding, and inflate builds the tree and
 * defers to bind.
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

public final class ActivitySurveyMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the view under survey_fragment; its inner views are reached through this
   * object.
   */
  @NonNull
  public final FragmentSurveyBinding surveyFragment;

  private ActivitySurveyMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentSurveyBinding surveyFragment) {
    this.rootView = rootView;
    this.surveyFragment = surveyFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySurveyMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySurveyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout params; attachToParent true then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_survey_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySurveyMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.survey_fragment;
      // Looked up as a plain View because the nested binding resolves its children.
      View surveyFragment = rootView.findViewById(id);
      if (surveyFragment == null) {
        break missingId;
      }
      // Anything the nested bind throws propagates unchanged.
      FragmentSurveyBinding binding_surveyFragment = FragmentSurveyBinding.bind(surveyFragment);

      return new ActivitySurveyMainBinding((ConstraintLayout) rootView, binding_surveyFragment);
    }
    // Reached only by the break, with id still set to survey_fragment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
