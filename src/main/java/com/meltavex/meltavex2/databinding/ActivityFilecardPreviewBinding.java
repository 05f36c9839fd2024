/*
 * View binding for activity_filecard_preview: a ConstraintLayout root with one FrameLayout,
 * fragment_container_preview. bind requires that FrameLayout and exposes it, and inflate builds
 * the layout and hands its root to bind.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ActivityFilecardPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Always non-null after construction, because bind throws instead of storing a null.
   */
  @NonNull
  public final FrameLayout fragmentContainerPreview;

  private ActivityFilecardPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainerPreview) {
    this.rootView = rootView;
    this.fragmentContainerPreview = fragmentContainerPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false only applies its layout params. The addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_filecard_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilecardPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so a break leaves it naming fragment_container_preview.
    missingId: {
      id = R.id.fragment_container_preview;
      FrameLayout fragmentContainerPreview = rootView.findViewById(id);
      if (fragmentContainerPreview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityFilecardPreviewBinding((ConstraintLayout) rootView,
          fragmentContainerPreview);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
