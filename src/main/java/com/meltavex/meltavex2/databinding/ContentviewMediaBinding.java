/*
 * Binds contentview_media, whose LinearLayout root is exposed both through getRoot and as
 * LinearLayout01, next to the required VideoView child. Only the VideoView is looked up by id; the
 * root is taken as given.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as getRoot(), not found by a child lookup.
   */
  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final VideoView VideoView;

  private ContentviewMediaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout01, @NonNull VideoView VideoView) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.VideoView = VideoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting the root instead of searching means this step never reaches the missing-view path.
      // A root that is not a LinearLayout throws ClassCastException before any lookup.
      LinearLayout LinearLayout01 = (LinearLayout) rootView;

      id = R.id.VideoView;
      VideoView VideoView = rootView.findViewById(id);
      if (VideoView == null) {
        break missingId;
      }

      return new ContentviewMediaBinding((LinearLayout) rootView, LinearLayout01, VideoView);
    }
    // Only VideoView can be named here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
