/*
 * Binds the dialog layout used for entering a new lesson or category, a LinearLayout root with one
 * EditText, to a typed field. Each inflate overload inflates the layout and hands the root to
 * bind. bind requires new_lesson_or_category_edit_text and throws a NullPointerException naming it
 * if the layout lacks it.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class DialogNewLessonOrCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The EditText found under the root; findViewById also checks the root, so it may be anywhere in
   * the tree.
   */
  @NonNull
  public final EditText newLessonOrCategoryEditText;

  private DialogNewLessonOrCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText newLessonOrCategoryEditText) {
    this.rootView = rootView;
    this.newLessonOrCategoryEditText = newLessonOrCategoryEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewLessonOrCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because addView is
   * called on it.
   */
  @NonNull
  public static DialogNewLessonOrCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root rather than parent, and
    // attaching is done afterwards only on request.
    View root = inflater.inflate(R.layout.dialog_new_lesson_or_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewLessonOrCategoryBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.new_lesson_or_category_edit_text;
      EditText newLessonOrCategoryEditText = rootView.findViewById(id);
      if (newLessonOrCategoryEditText == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new DialogNewLessonOrCategoryBinding((LinearLayout) rootView,
          newLessonOrCategoryEditText);
    }
    // The missing ID is turned into its full resource name so the message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
