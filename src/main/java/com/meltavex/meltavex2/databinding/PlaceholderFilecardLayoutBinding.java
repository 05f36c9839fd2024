/*
 * Binds the placeholder_filecard_layout row: a ConstraintLayout root with an icon, a menu image
 * and one TextView. inflate feeds bind, which checks icon, menu and text in that order and throws
 * on the first one missing. Only a fully resolved view set reaches the private constructor.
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

public final class PlaceholderFilecardLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Shares its ID with the category-lesson row binding. Because lookups are scoped to this root,
   * the two never pick up each other's views.
   */
  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemMenu;

  @NonNull
  public final TextView listItemTextview;

  private PlaceholderFilecardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemIcon, @NonNull ImageView itemMenu,
      @NonNull TextView listItemTextview) {
    this.rootView = rootView;
    this.itemIcon = itemIcon;
    this.itemMenu = itemMenu;
    this.listItemTextview = listItemTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceholderFilecardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceholderFilecardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here, so the parent shapes the layout params but does not get the
    // view. The explicit addView attaches it only on request.
    View root = inflater.inflate(R.layout.placeholder_filecard_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceholderFilecardLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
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

      // Checked last, so if the text view and an image are both absent, the error names the image
      // ID, not list_item_textview.
      id = R.id.list_item_textview;
      TextView listItemTextview = rootView.findViewById(id);
      if (listItemTextview == null) {
        break missingId;
      }

      // The root cast is the last check. A root other than ConstraintLayout fails with
      // ClassCastException even though all three children were found.
      return new PlaceholderFilecardLayoutBinding((ConstraintLayout) rootView, itemIcon, itemMenu,
          listItemTextview);
    }
    // The failed ID is resolved to its resource name so the message shows the layout ID, not a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
