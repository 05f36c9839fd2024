/*
 * Wraps the listitem_categories row, a LinearLayout holding a top and a bottom text view and an
 * edit image, as final typed fields. The inflate overloads inflate the row unattached, add it to
 * parent when asked, and pass it to bind. bind finds the three children by id in order and throws
 * a NullPointerException naming the first one that is missing. The root is exposed twice, once
 * through getRoot and once as listitemCategory.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoriesListitemBottomTextview;

  @NonNull
  public final ImageView categoriesListitemEditButton;

  @NonNull
  public final TextView categoriesListitemTopTextview;

  /**
   * Refers to the same object as rootView, not to a separate child.
   */
  @NonNull
  public final LinearLayout listitemCategory;

  private ListitemCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoriesListitemBottomTextview,
      @NonNull ImageView categoriesListitemEditButton,
      @NonNull TextView categoriesListitemTopTextview, @NonNull LinearLayout listitemCategory) {
    this.rootView = rootView;
    this.categoriesListitemBottomTextview = categoriesListitemBottomTextview;
    this.categoriesListitemEditButton = categoriesListitemEditButton;
    this.categoriesListitemTopTextview = categoriesListitemTopTextview;
    this.listitemCategory = listitemCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row itself rather than parent. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.listitem_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemCategoriesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.categories_listitem_bottom_textview;
      TextView categoriesListitemBottomTextview = rootView.findViewById(id);
      if (categoriesListitemBottomTextview == null) {
        break missingId;
      }

      id = R.id.categories_listitem_edit_button;
      ImageView categoriesListitemEditButton = rootView.findViewById(id);
      if (categoriesListitemEditButton == null) {
        break missingId;
      }

      id = R.id.categories_listitem_top_textview;
      TextView categoriesListitemTopTextview = rootView.findViewById(id);
      if (categoriesListitemTopTextview == null) {
        break missingId;
      }

      // This field is the root itself, cast rather than looked up, so it can never trigger the
      // missing-id path.
      LinearLayout listitemCategory = (LinearLayout) rootView;

      return new ListitemCategoriesBinding((LinearLayout) rootView,
          categoriesListitemBottomTextview, categoriesListitemEditButton,
          categoriesListitemTopTextview, listitemCategory);
    }
    // Reached only through a break. For example, if the edit image is absent but the bottom text
    // view exists, id holds R.id.categories_listitem_edit_button and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
