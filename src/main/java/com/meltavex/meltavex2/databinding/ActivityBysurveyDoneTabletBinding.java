/*
 * View binding for activity_bysurvey_done_tablet. It looks up the same survey_fragment_done id and
 * inner FragmentBySurveyDoneBinding type as ActivityBysurveyDoneBinding, and differs only in the
 * layout it inflates and its own class type.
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

public final class ActivityBysurveyDoneTabletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding over the survey_fragment_done view inside the tablet layout.
   */
  @NonNull
  public final FragmentBySurveyDoneBinding surveyFragmentDone;

  private ActivityBysurveyDoneTabletBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityBysurveyDoneTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBysurveyDoneTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent supplies only layout params; attachToParent true then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_bysurvey_done_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBysurveyDoneTabletBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the looked-up id, so the break reports survey_fragment_done when that view is
    // absent.
    missingId: {
      id = R.id.survey_fragment_done;
      View surveyFragmentDone = rootView.findViewById(id);
      if (surveyFragmentDone == null) {
        break missingId;
      }
      // Anything the nested bind throws propagates out of this method.
      FragmentBySurveyDoneBinding binding_surveyFragmentDone = FragmentBySurveyDoneBinding.bind(surveyFragmentDone);

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityBysurveyDoneTabletBinding((ConstraintLayout) rootView,
          binding_surveyFragmentDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
