/*
 * Binds the learning-method selection layout, holding its start button, category spinner, progress
 * bar, list and an inner ConstraintLayout. inflate creates the tree and hands the root to bind,
 * which fails on the first of five views it cannot find. The root is held twice: privately as
 * rootView for getRoot, and publicly as constraintLayout.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class FragmentBylearnMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnStartLearning;

  @NonNull
  public final Spinner categorySpinner;

  /**
   * Same object as the root view, set by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ProgressBar learnSelectionProgressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A separate ConstraintLayout found by the id vertical_layout inside the root, distinct from
   * constraintLayout.
   */
  @NonNull
  public final ConstraintLayout verticalLayout;

  private FragmentBylearnMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnStartLearning, @NonNull Spinner categorySpinner,
      @NonNull ConstraintLayout constraintLayout, @NonNull ProgressBar learnSelectionProgressBar,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout verticalLayout) {
    this.rootView = rootView;
    this.btnStartLearning = btnStartLearning;
    this.categorySpinner = categorySpinner;
    this.constraintLayout = constraintLayout;
    this.learnSelectionProgressBar = learnSelectionProgressBar;
    this.recyclerView = recyclerView;
    this.verticalLayout = verticalLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBylearnMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBylearnMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is this layout's root. Attaching happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bylearn_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBylearnMethodBinding bind(@NonNull View rootView) {
    int id;
    // Five required ids are checked in this order: btn_start_learning, category_spinner,
    // learn_selection_progress_bar, recyclerView, vertical_layout. A break leaves the block with
    // id set to the one that failed, and the code after the block turns it into the exception
    // message.
    missingId: {
      id = R.id.btn_start_learning;
      Button btnStartLearning = rootView.findViewById(id);
      if (btnStartLearning == null) {
        break missingId;
      }

      id = R.id.category_spinner;
      Spinner categorySpinner = rootView.findViewById(id);
      if (categorySpinner == null) {
        break missingId;
      }

      // No lookup here; a root that is not a ConstraintLayout throws ClassCastException at this
      // cast.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.learn_selection_progress_bar;
      ProgressBar learnSelectionProgressBar = rootView.findViewById(id);
      if (learnSelectionProgressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.vertical_layout;
      ConstraintLayout verticalLayout = rootView.findViewById(id);
      if (verticalLayout == null) {
        break missingId;
      }

      return new FragmentBylearnMethodBinding((ConstraintLayout) rootView, btnStartLearning,
          categorySpinner, constraintLayout, learnSelectionProgressBar, recyclerView, verticalLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
