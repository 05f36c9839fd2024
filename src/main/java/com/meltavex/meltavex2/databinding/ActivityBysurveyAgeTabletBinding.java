/*
 * View binding for activity_bysurvey_age_tablet. Its ConstraintLayout root holds a
 * survey_age_tablet view, which bind binds with FragmentBysurveyAgeBinding, the same inner type
 * that ActivityBysurveyAgeBinding uses. The two layouts share one inner binding class under
 * different ids.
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

public final class ActivityBysurveyAgeTabletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the view found under survey_age_tablet.
   */
  @NonNull
  public final FragmentBysurveyAgeBinding surveyAgeTablet;

  private ActivityBysurveyAgeTabletBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentBysurveyAgeBinding surveyAgeTablet) {
    this.rootView = rootView;
    this.surveyAgeTablet = surveyAgeTablet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBysurveyAgeTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBysurveyAgeTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only shapes layout params; a true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_bysurvey_age_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBysurveyAgeTabletBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so the break below leaves it naming survey_age_tablet for the
    // error message.
    missingId: {
      id = R.id.survey_age_tablet;
      View surveyAgeTablet = rootView.findViewById(id);
      if (surveyAgeTablet == null) {
        break missingId;
      }
      // Errors raised by the nested bind propagate to the caller unchanged.
      FragmentBysurveyAgeBinding binding_surveyAgeTablet = FragmentBysurveyAgeBinding.bind(surveyAgeTablet);

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityBysurveyAgeTabletBinding((ConstraintLayout) rootView,
          binding_surveyAgeTablet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
