/*
 * Wraps a layout whose root is itself a ViewPager: inflate builds the tree and bind casts the
 * root, with no child lookups.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.R;

public final class ContentviewScreenSlidePagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager rootView;

  /**
   * The same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final ViewPager pager;

  private ContentviewScreenSlidePagerBinding(@NonNull ViewPager rootView, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewScreenSlidePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewScreenSlidePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below so bind receives the inflated root, not the
    // parent.
    View root = inflater.inflate(R.layout.contentview_screen_slide_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewScreenSlidePagerBinding bind(@NonNull View rootView) {
    // Gives a NullPointerException labelled rootView before the cast; a root that is not a
    // ViewPager instead fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ViewPager pager = (ViewPager) rootView;

    return new ContentviewScreenSlidePagerBinding((ViewPager) rootView, pager);
  }
}
