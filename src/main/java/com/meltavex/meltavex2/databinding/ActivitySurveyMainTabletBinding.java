/*
 * View binding for activity_survey_main_tablet. Its ConstraintLayout root holds a survey_tablet
 * view, which bind binds with FragmentSurveyBinding, the same inner type ActivitySurveyMainBinding
 * uses under the id survey_fragment.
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

public final class ActivitySurveyMainTabletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the view found under survey_tablet.
   */
  @NonNull
  public final FragmentSurveyBinding surveyTablet;

  private ActivitySurveyMainTabletBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentSurveyBinding surveyTablet) {
    this.rootView = rootView;
    this.surveyTablet = surveyTablet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySurveyMainTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySurveyMainTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only. attachToParent true adds the root afterwards and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_survey_main_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySurveyMainTabletBinding bind(@NonNull View rootView) {
    int id;
    // id holds survey_tablet when the block breaks, so the exception names that view.
    missingId: {
      id = R.id.survey_tablet;
      View surveyTablet = rootView.findViewById(id);
      if (surveyTablet == null) {
        break missingId;
      }
      // Anything the nested bind throws propagates unchanged.
      FragmentSurveyBinding binding_surveyTablet = FragmentSurveyBinding.bind(surveyTablet);

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivitySurveyMainTabletBinding((ConstraintLayout) rootView, binding_surveyTablet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
