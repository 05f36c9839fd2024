/*
 * Binds contentview_main, a FrameLayout root holding a DrawerLayout and a ViewStub, both required.
 * The stub is exposed uninflated, so callers decide when to inflate it. Bind must therefore run
 * while the stub is still in the tree.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * A ViewStub removes itself from its parent once inflated, so this reference then points at a
   * view outside the hierarchy; inflated content must be reached through the view that inflate
   * returns.
   */
  @NonNull
  public final ViewStub stub;

  private ContentviewMainBinding(@NonNull FrameLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull ViewStub stub) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.stub = stub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = rootView.findViewById(id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.stub;
      // If the stub was inflated before bind ran, this lookup finds nothing or a view of another
      // type. The result is then either the missing-view exception or a ClassCastException.
      ViewStub stub = rootView.findViewById(id);
      if (stub == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ContentviewMainBinding((FrameLayout) rootView, drawerLayout, stub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
