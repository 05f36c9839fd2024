/*
 * Binds the webview layout, a LinearLayout holding one BYWebView, to typed fields. Each inflate
 * overload inflates the layout and hands the root to bind. bind requires info_webview and fails
 * with a NullPointerException naming it when the view is absent.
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
import com.meltavex.meltavex2.ui.BYWebView;

public final class ContentviewWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The BYWebView found under the root by findViewById, which checks the root and all its
   * descendants.
   */
  @NonNull
  public final BYWebView infoWebview;

  private ContentviewWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull BYWebView infoWebview) {
    this.rootView = rootView;
    this.infoWebview = infoWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: a non-null parent is required whenever attachToParent is true, since addView is
   * called on it.
   */
  @NonNull
  public static ContentviewWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root rather than parent, while a given
    // parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.contentview_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewWebviewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.info_webview;
      BYWebView infoWebview = rootView.findViewById(id);
      if (infoWebview == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after the lookup succeeds; any other root type throws
      // ClassCastException here.
      return new ContentviewWebviewBinding((LinearLayout) rootView, infoWebview);
    }
    // The missing ID is turned into its full resource name so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
