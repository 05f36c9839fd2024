/*
 * Binds the survey_choose_items_activity layout: a ConstraintLayout root, also exposed as
 * constraint, plus an included layout wrapped in a FragmentChooseItemsBinding. bind casts the root
 * first, then finds the include by ID and binds it. A wrong root type therefore fails before any
 * lookup, and a missing include reports fragment_choose_items.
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

public final class SurveyChooseItemsActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same ConstraintLayout object as rootView, assigned from the root in bind, not looked up.
   */
  @NonNull
  public final ConstraintLayout constraint;

  /**
   * A nested binding built from the subtree under the fragment_choose_items ID.
   */
  @NonNull
  public final FragmentChooseItemsBinding fragmentChooseItems;

  private SurveyChooseItemsActivityBinding(@NonNull ConstraintLayout rootView,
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
  public static SurveyChooseItemsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyChooseItemsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done by the addView below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.survey_choose_items_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyChooseItemsActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The root itself serves as constraint, so no lookup is needed and id is still unset. A bad
      // cast throws ClassCastException, not the missing-view error.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.fragment_choose_items;
      View fragmentChooseItems = rootView.findViewById(id);
      if (fragmentChooseItems == null) {
        break missingId;
      }
      // Any exception from the nested bind passes out of this method unchanged and skips the
      // message below.
      FragmentChooseItemsBinding binding_fragmentChooseItems = FragmentChooseItemsBinding.bind(fragmentChooseItems);

      return new SurveyChooseItemsActivityBinding((ConstraintLayout) rootView, constraint,
          binding_fragmentChooseItems);
    }
    // Only fragment_choose_items can fail a lookup here, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
