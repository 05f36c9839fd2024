/*
 * Binds the age survey layout: a seek bar with min and max labels, the age and years text, a
 * prompt, an image inside a card, a guideline and a next button. inflate produces the tree and
 * passes its root to bind, which requires all ten views and throws, naming the first one that is
 * absent. No listeners or values are set here; the object only holds references.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentBysurveyAgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView age;

  /**
   * A Guideline is a ConstraintLayout positioning helper and draws nothing; bind still requires it
   * like any other view.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final CardView materialCardView;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final AppCompatTextView surveyAgeSelect;

  @NonNull
  public final AppCompatTextView surveyMax;

  @NonNull
  public final AppCompatTextView surveyMin;

  @NonNull
  public final AppCompatTextView years;

  /**
   * Private, so an instance exists only after bind has found every argument; it stores the
   * references without checking them again.
   */
  private FragmentBysurveyAgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView age, @NonNull Guideline guideline2,
      @NonNull AppCompatImageView imageView, @NonNull CardView materialCardView,
      @NonNull MaterialButton nextButton, @NonNull AppCompatSeekBar seekBar,
      @NonNull AppCompatTextView surveyAgeSelect, @NonNull AppCompatTextView surveyMax,
      @NonNull AppCompatTextView surveyMin, @NonNull AppCompatTextView years) {
    this.rootView = rootView;
    this.age = age;
    this.guideline2 = guideline2;
    this.imageView = imageView;
    this.materialCardView = materialCardView;
    this.nextButton = nextButton;
    this.seekBar = seekBar;
    this.surveyAgeSelect = surveyAgeSelect;
    this.surveyMax = surveyMax;
    this.surveyMin = surveyMin;
    this.years = years;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBysurveyAgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBysurveyAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is manual so that bind receives this
    // layout's root rather than the parent. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_bysurvey_age, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBysurveyAgeBinding bind(@NonNull View rootView) {
    int id;
    // Ten checks run in a fixed order from age through years. Each one sets id before its lookup,
    // so a break reports the exact view that was missing. If age is present but seekBar and years
    // are both missing, the message names seekBar, since its check comes first.
    missingId: {
      id = R.id.age;
      AppCompatTextView age = rootView.findViewById(id);
      if (age == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      CardView materialCardView = rootView.findViewById(id);
      if (materialCardView == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.survey_age_select;
      AppCompatTextView surveyAgeSelect = rootView.findViewById(id);
      if (surveyAgeSelect == null) {
        break missingId;
      }

      id = R.id.survey_max;
      AppCompatTextView surveyMax = rootView.findViewById(id);
      if (surveyMax == null) {
        break missingId;
      }

      id = R.id.survey_min;
      AppCompatTextView surveyMin = rootView.findViewById(id);
      if (surveyMin == null) {
        break missingId;
      }

      id = R.id.years;
      AppCompatTextView years = rootView.findViewById(id);
      if (years == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentBysurveyAgeBinding((ConstraintLayout) rootView, age, guideline2, imageView,
          materialCardView, nextButton, seekBar, surveyAgeSelect, surveyMax, surveyMin, years);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
