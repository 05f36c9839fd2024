/*
 * Holds the four views of the placeholder_category_lesson_layout row: two TextViews and two
 * ImageViews under a ConstraintLayout root. Callers inflate or bind once and then use the public
 * final fields, which do not change for the life of the binding. bind checks the views in the
 * order top text, bottom text, icon, menu. The first missing one decides the error, so a layout
 * missing both images reports itemIcon.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class PlaceholderCategoryLessonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoriesListitemTopTextview;

  @NonNull
  public final TextView categriesListitemBottomTextview;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemMenu;

  /**
   * Private, so every instance comes from bind, which has already confirmed each argument is
   * non-null.
   */
  private PlaceholderCategoryLessonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoriesListitemTopTextview,
      @NonNull TextView categriesListitemBottomTextview, @NonNull ImageView itemIcon,
      @NonNull ImageView itemMenu) {
    this.rootView = rootView;
    this.categoriesListitemTopTextview = categoriesListitemTopTextview;
    this.categriesListitemBottomTextview = categriesListitemBottomTextview;
    this.itemIcon = itemIcon;
    this.itemMenu = itemMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceholderCategoryLessonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceholderCategoryLessonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is left to the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.placeholder_category_lesson_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceholderCategoryLessonLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.categories_listitem_top_textview;
      TextView categoriesListitemTopTextview = rootView.findViewById(id);
      if (categoriesListitemTopTextview == null) {
        break missingId;
      }

      id = R.id.categries_listitem_bottom_textview;
      TextView categriesListitemBottomTextview = rootView.findViewById(id);
      if (categriesListitemBottomTextview == null) {
        break missingId;
      }

      // PlaceholderFilecardLayoutBinding looks up the same itemIcon ID. findViewById searches only
      // this root's subtree, so the shared ID resolves to this row's own icon.
      id = R.id.itemIcon;
      ImageView itemIcon = rootView.findViewById(id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.itemMenu;
      ImageView itemMenu = rootView.findViewById(id);
      if (itemMenu == null) {
        break missingId;
      }

      // Runs only after all four lookups pass. The root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new PlaceholderCategoryLessonLayoutBinding((ConstraintLayout) rootView,
          categoriesListitemTopTextview, categriesListitemBottomTextview, itemIcon, itemMenu);
    }
    // id holds the ID that failed, so a row missing only the menu image reports the itemMenu
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
