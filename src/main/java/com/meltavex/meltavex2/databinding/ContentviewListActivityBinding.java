/*
 * Binds the contentview_list_activity layout, whose views can differ between layout variants.
 * fab_fake and list_fragment must exist. The two preview includes and filecard_fragment may be
 * absent, and their fields then stay null. Present previews are wrapped in their own nested
 * bindings, so callers reach their children through those objects; construction runs inflate, then
 * bind, then the private constructor.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewListActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the layout in use has no delete_filecard_preview view; check before use.
   */
  @Nullable
  public final DeleteviewFilecardPreviewBinding deleteFilecardPreview;

  @Nullable
  public final EmptyFilecardPreviewBinding emptyFilecardPreview;

  @NonNull
  public final View fabFake;

  /**
   * Null when the layout has no filecard_fragment container.
   */
  @Nullable
  public final FrameLayout filecardFragment;

  @NonNull
  public final FrameLayout listFragment;

  private ContentviewListActivityBinding(@NonNull LinearLayout rootView,
      @Nullable DeleteviewFilecardPreviewBinding deleteFilecardPreview,
      @Nullable EmptyFilecardPreviewBinding emptyFilecardPreview, @NonNull View fabFake,
      @Nullable FrameLayout filecardFragment, @NonNull FrameLayout listFragment) {
    this.rootView = rootView;
    this.deleteFilecardPreview = deleteFilecardPreview;
    this.emptyFilecardPreview = emptyFilecardPreview;
    this.fabFake = fabFake;
    this.filecardFragment = filecardFragment;
    this.listFragment = listFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewListActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Optional lookups do not assign id, so a null here never leads to the missing-view
      // exception; id is set only before required checks.
      View deleteFilecardPreview = rootView.findViewById(R.id.delete_filecard_preview);
      DeleteviewFilecardPreviewBinding deleteFilecardPreviewBinding = null;
      if (deleteFilecardPreview != null) {
        // The nested binding is created only when the include is present, and any exception its
        // bind raises propagates out of this bind.
        deleteFilecardPreviewBinding = DeleteviewFilecardPreviewBinding.bind(deleteFilecardPreview);
      }
      View emptyFilecardPreview = rootView.findViewById(R.id.empty_filecard_preview);
      EmptyFilecardPreviewBinding emptyFilecardPreviewBinding = null;
      if (emptyFilecardPreview != null) {
        emptyFilecardPreviewBinding = EmptyFilecardPreviewBinding.bind(emptyFilecardPreview);
      }
      id = R.id.fab_fake;
      View fabFake = rootView.findViewById(id);
      if (fabFake == null) {
        break missingId;
      }

      // No null check: a missing filecard_fragment simply leaves the field null.
      FrameLayout filecardFragment = rootView.findViewById(R.id.filecard_fragment);

      id = R.id.list_fragment;
      FrameLayout listFragment = rootView.findViewById(id);
      if (listFragment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ContentviewListActivityBinding((LinearLayout) rootView,
          deleteFilecardPreviewBinding, emptyFilecardPreviewBinding, fabFake, filecardFragment,
          listFragment);
    }
    // Only fab_fake or list_fragment can be named here, whichever required check failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
