/*
 * Holds the single text view of the listitem_no_search_results layout together with its
 * LinearLayout root. inflate creates the view tree and passes it to bind, which fails with a
 * NullPointerException naming tvNoSearchResults if that view is not in the tree.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemNoSearchResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNoSearchResults;

  private ListitemNoSearchResultsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNoSearchResults) {
    this.rootView = rootView;
    this.tvNoSearchResults = tvNoSearchResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemNoSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemNoSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does so only when asked, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.listitem_no_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemNoSearchResultsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.tvNoSearchResults;
      TextView tvNoSearchResults = rootView.findViewById(id);
      if (tvNoSearchResults == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here even though the text view
      // was found.
      return new ListitemNoSearchResultsBinding((LinearLayout) rootView, tvNoSearchResults);
    }
    // There is only one lookup, so on this path id is always R.id.tvNoSearchResults.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
