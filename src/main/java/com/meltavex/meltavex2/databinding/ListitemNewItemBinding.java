/*
 * Binds the listitem_new_item layout, a LinearLayout root holding an image view and a text view,
 * to a holder with one final field per child. inflate builds the views and calls bind, which looks
 * up both children by ID and throws a NullPointerException naming the first one not found.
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

public final class ListitemNewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView listitemNewItemIcon;

  @NonNull
  public final TextView listitemNewItemTextview;

  private ListitemNewItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView listitemNewItemIcon, @NonNull TextView listitemNewItemTextview) {
    this.rootView = rootView;
    this.listitemNewItemIcon = listitemNewItemIcon;
    this.listitemNewItemTextview = listitemNewItemTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemNewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root has only the layout
    // parameters its layout declares.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemNewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so with attachToParent true and a null parent, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_new_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemNewItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.listitem_new_item_icon;
      ImageView listitemNewItemIcon = rootView.findViewById(id);
      if (listitemNewItemIcon == null) {
        break missingId;
      }

      id = R.id.listitem_new_item_textview;
      TextView listitemNewItemTextview = rootView.findViewById(id);
      if (listitemNewItemTextview == null) {
        break missingId;
      }

      // The cast happens only after both lookups succeed, and a root of another type throws
      // ClassCastException here.
      return new ListitemNewItemBinding((LinearLayout) rootView, listitemNewItemIcon,
          listitemNewItemTextview);
    }
    // If the icon is found but the text view is not, id holds listitem_new_item_textview and that
    // resource's name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
