/*
 * Binds the survey_choose_items_activity_tablet layout with the same shape as the non-tablet
 * binding: a ConstraintLayout root also exposed as constraint, plus the fragment_choose_items
 * include wrapped in its own FragmentChooseItemsBinding. bind casts the root, finds the include,
 * binds it and only then builds the instance.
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

public final class SurveyChooseItemsActivityTabletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root object itself, not a separate child.
   */
  @NonNull
  public final ConstraintLayout constraint;

  /**
   * A nested binding for the include. Its fields give access to the included layout's views.
   */
  @NonNull
  public final FragmentChooseItemsBinding fragmentChooseItems;

  private SurveyChooseItemsActivityTabletBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint,
      @NonNull FragmentChooseItemsBinding fragmentChooseItems) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.fragmentChooseItems = fragmentChooseItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyChooseItemsActivityTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyChooseItemsActivityTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This binding reads the tablet layout resource, and everything after inflation matches the
    // non-tablet binding.
    View root = inflater.inflate(R.layout.survey_choose_items_activity_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyChooseItemsActivityTabletBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The root cast comes before id is set. A root of another type throws ClassCastException,
      // and the missing-view path is never reached.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.fragment_choose_items;
      View fragmentChooseItems = rootView.findViewById(id);
      if (fragmentChooseItems == null) {
        break missingId;
      }
      // The include is bound as soon as it is found. Exceptions from that bind pass through
      // unchanged.
      FragmentChooseItemsBinding binding_fragmentChooseItems = FragmentChooseItemsBinding.bind(fragmentChooseItems);

      return new SurveyChooseItemsActivityTabletBinding((ConstraintLayout) rootView, constraint,
          binding_fragmentChooseItems);
    }
    // fragment_choose_items is the only ID checked, so it is the only name this message can show.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
