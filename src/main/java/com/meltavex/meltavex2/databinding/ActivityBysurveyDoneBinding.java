/*
 * View binding for activity_bysurvey_done. bind locates the survey_fragment_done view under the
 * ConstraintLayout root, binds its contents through FragmentBySurveyDoneBinding and keeps both in
 * final fields. inflate only builds the tree and defers to bind.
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

public final class ActivityBysurveyDoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding over the survey_fragment_done view.
   */
  @NonNull
  public final FragmentBySurveyDoneBinding surveyFragmentDone;

  private ActivityBysurveyDoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentBySurveyDoneBinding surveyFragmentDone) {
    this.rootView = rootView;
    this.surveyFragmentDone = surveyFragmentDone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBysurveyDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBysurveyDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. When attachToParent is true the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bysurvey_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBysurveyDoneBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block early skips construction and jumps to the exception that names
    // the id.
    missingId: {
      id = R.id.survey_fragment_done;
      View surveyFragmentDone = rootView.findViewById(id);
      if (surveyFragmentDone == null) {
        break missingId;
      }
      // Anything the nested bind throws propagates unchanged.
      FragmentBySurveyDoneBinding binding_surveyFragmentDone = FragmentBySurveyDoneBinding.bind(surveyFragmentDone);

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityBysurveyDoneBinding((ConstraintLayout) rootView, binding_surveyFragmentDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
