/*
 * Binds the file card preview layout, a RelativeLayout root, to a heading text, an image view and
 * a sub text. Each inflate overload always ends in bind. bind looks up heading, imageView and sub
 * in that order and builds the binding only when all three exist. Otherwise it throws a
 * NullPointerException naming the first one missing.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * Holds final references, so a binding always points at the views found when bind ran.
 */
public final class DeleteviewFilecardPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView sub;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private DeleteviewFilecardPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView heading, @NonNull ImageView imageView, @NonNull TextView sub) {
    this.rootView = rootView;
    this.heading = heading;
    this.imageView = imageView;
    this.sub = sub;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteviewFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null if attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static DeleteviewFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root rather than parent, so bind
    // searches the new layout.
    View root = inflater.inflate(R.layout.deleteview_filecard_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteviewFilecardPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookup order decides the report: with imageView and sub both absent, the message names
    // imageView.
    missingId: {
      id = R.id.heading;
      TextView heading = rootView.findViewById(id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.sub;
      TextView sub = rootView.findViewById(id);
      if (sub == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException here, after
      // the lookups.
      return new DeleteviewFilecardPreviewBinding((RelativeLayout) rootView, heading, imageView,
          sub);
    }
    // getResourceName turns the failing ID into a readable package:type/entry name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
