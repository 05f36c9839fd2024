/*
 * Wraps the inflated list_fragment layout, a CoordinatorLayout holding a ListView, a floating
 * action button and three included empty-state layouts, and exposes each of them as a typed final
 * field. Both inflate overloads inflate the layout and pass its root to bind. bind looks up every
 * required child in a fixed order and either builds the binding or throws a NullPointerException
 * naming the first id it cannot find. The three empty-state fields are bindings of their own, made
 * by calling each included layout's bind on the child view that was found.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.github.clans.fab.FloatingActionButton;

public final class ListFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the binding of the included layout rather than its view, so that layout's children are
   * reached through that binding's fields.
   */
  @NonNull
  public final EmptyCategoryBinding emptyCategory;

  @NonNull
  public final EmptyLearngroupBinding emptyLearngroup;

  @NonNull
  public final EmptyLessonBinding emptyLesson;

  @NonNull
  public final FloatingActionButton fabStartLearning;

  @NonNull
  public final ListView list;

  private ListFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EmptyCategoryBinding emptyCategory, @NonNull EmptyLearngroupBinding emptyLearngroup,
      @NonNull EmptyLessonBinding emptyLesson, @NonNull FloatingActionButton fabStartLearning,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.emptyCategory = emptyCategory;
    this.emptyLearngroup = emptyLearngroup;
    this.emptyLesson = emptyLesson;
    this.fabStartLearning = fabStartLearning;
    this.list = list;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of parent, and that
    // root is what bind casts. When attachToParent is true, parent must be non-null, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_category;
      View emptyCategory = rootView.findViewById(id);
      if (emptyCategory == null) {
        break missingId;
      }
      // Binding the included layout runs that layout's own lookups, so a missing child inside it
      // throws from there before the later ids here are tried.
      EmptyCategoryBinding binding_emptyCategory = EmptyCategoryBinding.bind(emptyCategory);

      id = R.id.empty_learngroup;
      View emptyLearngroup = rootView.findViewById(id);
      if (emptyLearngroup == null) {
        break missingId;
      }
      EmptyLearngroupBinding binding_emptyLearngroup = EmptyLearngroupBinding.bind(emptyLearngroup);

      id = R.id.empty_lesson;
      View emptyLesson = rootView.findViewById(id);
      if (emptyLesson == null) {
        break missingId;
      }
      EmptyLessonBinding binding_emptyLesson = EmptyLessonBinding.bind(emptyLesson);

      id = R.id.fab_start_learning;
      FloatingActionButton fabStartLearning = rootView.findViewById(id);
      if (fabStartLearning == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout and throws ClassCastException
      // otherwise.
      return new ListFragmentBinding((CoordinatorLayout) rootView, binding_emptyCategory,
          binding_emptyLearngroup, binding_emptyLesson, fabStartLearning, list);
    }
    // The resource name has the form "package:id/entry", for example
    // "com.meltavex.meltavex2:id/list".
    String missingId = rootView.getResources().getResourceName(id);
    // The checks run in the order above, so only the first gap is reported: if empty_lesson and
    // list are both absent, id still holds R.id.empty_lesson at the break, and that name appears
    // in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
