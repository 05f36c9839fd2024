/*
 * Binds the survey_list_item row: a ConstraintLayout root with a MaterialCheckBox and an
 * AppCompatTextView. inflate goes through bind, which checks the checkbox first and then the text.
 * The first one missing decides the error, and an instance exists only when both were found.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class SurveyListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox checkboxSurvey;

  /**
   * An AppCompatTextView, so the layout must declare that view type or a subclass of it for the
   * typed lookup to hold.
   */
  @NonNull
  public final AppCompatTextView surveyListItem;

  private SurveyListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox checkboxSurvey, @NonNull AppCompatTextView surveyListItem) {
    this.rootView = rootView;
    this.checkboxSurvey = checkboxSurvey;
    this.surveyListItem = surveyListItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. The explicit addView attaches the view when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.survey_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyListItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Checked first, so a row lacking both views reports checkbox_survey.
      id = R.id.checkbox_survey;
      MaterialCheckBox checkboxSurvey = rootView.findViewById(id);
      if (checkboxSurvey == null) {
        break missingId;
      }

      id = R.id.survey_list_item;
      AppCompatTextView surveyListItem = rootView.findViewById(id);
      if (surveyListItem == null) {
        break missingId;
      }

      // Built only after both lookups succeed. The root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new SurveyListItemBinding((ConstraintLayout) rootView, checkboxSurvey, surveyListItem);
    }
    // id is the ID that failed. For example, a row with only the checkbox reports the
    // survey_list_item resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
