/*
 * Gives typed access to a single prospect statistics block. bind finds a
 * BYStatisticsBeamViewProspect and a TextView by id under a LinearLayout root and reuses that root
 * as statisticsSuccessSingleBlock. Both inflate overloads lead into bind, so any missing child
 * ends in a NullPointerException naming its id.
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
import com.meltavex.meltavex2.ui.statistics.BYStatisticsBeamViewProspect;

public final class ContentviewStatisticsProspectSingleBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BYStatisticsBeamViewProspect statisticsProspect;

  @NonNull
  public final TextView statisticsProspectText;

  /**
   * Not a separate child: it holds the root view, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout statisticsSuccessSingleBlock;

  private ContentviewStatisticsProspectSingleBlockBinding(@NonNull LinearLayout rootView,
      @NonNull BYStatisticsBeamViewProspect statisticsProspect,
      @NonNull TextView statisticsProspectText,
      @NonNull LinearLayout statisticsSuccessSingleBlock) {
    this.rootView = rootView;
    this.statisticsProspect = statisticsProspect;
    this.statisticsProspectText = statisticsProspectText;
    this.statisticsSuccessSingleBlock = statisticsSuccessSingleBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewStatisticsProspectSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Form with no parent, leaving the root detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsProspectSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_statistics_prospect_single_block, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsProspectSingleBlockBinding bind(@NonNull View rootView) {
    // Keeps the last id tried; with two lookups, a missing statistics_prospect reports that id and
    // the text view is never checked.
    int id;
    missingId: {
      id = R.id.statistics_prospect;
      BYStatisticsBeamViewProspect statisticsProspect = rootView.findViewById(id);
      if (statisticsProspect == null) {
        break missingId;
      }

      id = R.id.statistics_prospect_text;
      TextView statisticsProspectText = rootView.findViewById(id);
      if (statisticsProspectText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout; the next line
      // casts the same object again for rootView.
      LinearLayout statisticsSuccessSingleBlock = (LinearLayout) rootView;

      return new ContentviewStatisticsProspectSingleBlockBinding((LinearLayout) rootView,
          statisticsProspect, statisticsProspectText, statisticsSuccessSingleBlock);
    }
    // Reached only by a break; the message is the fixed prefix followed by the resource name of
    // the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
