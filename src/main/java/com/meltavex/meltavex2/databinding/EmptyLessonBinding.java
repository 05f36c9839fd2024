/*
 * Binds the empty_lesson layout, whose RelativeLayout root must contain heading, imageView and
 * sub. bind, called directly or through either inflate overload, checks them in that order. It
 * either returns a fully populated binding or throws a NullPointerException naming the first
 * missing id.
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

public final class EmptyLessonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView sub;

  private EmptyLessonBinding(@NonNull RelativeLayout rootView, @NonNull TextView heading,
      @NonNull ImageView imageView, @NonNull TextView sub) {
    this.rootView = rootView;
    this.heading = heading;
    this.imageView = imageView;
    this.sub = sub;
  }

  /**
   * Returns the same RelativeLayout instance that bind received, typed more narrowly than
   * ViewBinding's View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLessonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create matching layout params for the root, even though
    // attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.empty_lesson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLessonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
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

      // The root cast is the last check: a root that is not a RelativeLayout throws
      // ClassCastException here, after all three views were found.
      return new EmptyLessonBinding((RelativeLayout) rootView, heading, imageView, sub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
