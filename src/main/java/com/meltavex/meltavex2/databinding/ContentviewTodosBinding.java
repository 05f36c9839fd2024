package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewTodosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found with findViewById, which searches the root and every descendant, so the list may sit at
   * any depth under the root.
   */
  @NonNull
  public final ListView todosListview;

  private ContentviewTodosBinding(@NonNull LinearLayout rootView,
      @NonNull ListView todosListview) {
    this.rootView = rootView;
    this.todosListview = todosListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewTodosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ContentviewTodosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the layout's root, not parent, so bind searches the
    // right tree.
    View root = inflater.inflate(R.layout.contentview_todos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewTodosBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.todos_listview;
      ListView todosListview = rootView.findViewById(id);
      if (todosListview == null) {
        break missingId;
      }

      // The root is cast only after the lookup, so a root that is not a LinearLayout but still
      // contains the list throws ClassCastException here.
      return new ContentviewTodosBinding((LinearLayout) rootView, todosListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
