/*
 * Binds the slider_widget layout, a LinearLayout root holding one Slider. inflate goes through
 * bind, which resolves the slider by ID and either returns a complete binding or throws with the
 * missing resource name.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.slider.Slider;

public final class SliderWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Slider sliderWidget;

  private SliderWidgetBinding(@NonNull LinearLayout rootView, @NonNull Slider sliderWidget) {
    this.rootView = rootView;
    this.sliderWidget = sliderWidget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SliderWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent set layout params. The addView call
    // below is the only place the view gets attached.
    View root = inflater.inflate(R.layout.slider_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderWidgetBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The lookup covers the root's whole subtree, so the slider need not be a direct child of
      // the LinearLayout.
      id = R.id.slider_widget;
      Slider sliderWidget = rootView.findViewById(id);
      if (sliderWidget == null) {
        break missingId;
      }

      // Reached only when the slider was found. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new SliderWidgetBinding((LinearLayout) rootView, sliderWidget);
    }
    // Turns the slider_widget ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
