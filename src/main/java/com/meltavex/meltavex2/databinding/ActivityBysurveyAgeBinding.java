/*
 * View binding for activity_bysurvey_age, whose ConstraintLayout root contains a
 * survey_fragment_age view that is itself bound through FragmentBysurveyAgeBinding. inflate builds
 * the tree, and bind finds that view, binds it and keeps both bindings.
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

public final class ActivityBysurveyAgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the view found under survey_fragment_age, not for the root.
   */
  @NonNull
  public final FragmentBysurveyAgeBinding surveyFragmentAge;

  private ActivityBysurveyAgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentBysurveyAgeBinding surveyFragmentAge) {
    this.rootView = rootView;
    this.surveyFragmentAge = surveyFragmentAge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBysurveyAgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBysurveyAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens afterwards when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bysurvey_age, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBysurveyAgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.survey_fragment_age;
      // Looked up as a plain View because its children are resolved by the nested binding, not
      // here.
      View surveyFragmentAge = rootView.findViewById(id);
      if (surveyFragmentAge == null) {
        break missingId;
      }
      // Anything the nested bind throws for its own views propagates out of this method unchanged.
      FragmentBysurveyAgeBinding binding_surveyFragmentAge = FragmentBysurveyAgeBinding.bind(surveyFragmentAge);

      return new ActivityBysurveyAgeBinding((ConstraintLayout) rootView, binding_surveyFragmentAge);
    }
    // Reached only by the break above, with id still set to survey_fragment_age.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
