/*
 * Binds the listitem_todos layout, a LinearLayout with two text views, to a holder with one final
 * field per text view. inflate creates the tree and passes it to bind, which finds both text views
 * by ID. A missing one ends in a NullPointerException that names it, so no holder is built with a
 * null field.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemTodosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView todosListitemLeftTextview;

  @NonNull
  public final TextView todosListitemRightTextview;

  private ListitemTodosBinding(@NonNull LinearLayout rootView,
      @NonNull TextView todosListitemLeftTextview,
      @NonNull TextView todosListitemRightTextview) {
    this.rootView = rootView;
    this.todosListitemLeftTextview = todosListitemLeftTextview;
    this.todosListitemRightTextview = todosListitemRightTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemTodosBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is neither attached nor given parent-generated layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemTodosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately by addView, so with attachToParent true the parent argument
    // must be non-null.
    View root = inflater.inflate(R.layout.listitem_todos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemTodosBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.todos_listitem_left_textview;
      TextView todosListitemLeftTextview = rootView.findViewById(id);
      if (todosListitemLeftTextview == null) {
        break missingId;
      }

      id = R.id.todos_listitem_right_textview;
      TextView todosListitemRightTextview = rootView.findViewById(id);
      if (todosListitemRightTextview == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have passed.
      return new ListitemTodosBinding((LinearLayout) rootView, todosListitemLeftTextview,
          todosListitemRightTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
