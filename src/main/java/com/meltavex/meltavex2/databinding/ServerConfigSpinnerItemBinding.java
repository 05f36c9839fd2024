/*
 * Wraps the server_config_spinner_item layout, whose root is itself a TextView. The binding has no
 * child fields, and getRoot is its only view access.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ServerConfigSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ServerConfigSpinnerItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerConfigSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerConfigSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.server_config_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerConfigSpinnerItemBinding bind(@NonNull View rootView) {
    // There are no child IDs to look up. A null root is rejected by name, and a root that is not a
    // TextView fails on the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView view = (TextView) rootView;

    return new ServerConfigSpinnerItemBinding(view);
  }
}
