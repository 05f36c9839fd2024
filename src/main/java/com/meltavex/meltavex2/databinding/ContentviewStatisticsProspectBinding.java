/*
 * Gives typed access to the statistics prospect layout. bind finds a LinearLayout grid, a
 * BYStatisticsVerticalScroller and two TextViews by id beneath a LinearLayout root. The lookups
 * run in a fixed order, and the instance is built only if all four succeed. Otherwise a
 * NullPointerException names the first id not found.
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
import com.meltavex.meltavex2.ui.statistics.BYStatisticsVerticalScroller;

public final class ContentviewStatisticsProspectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child LinearLayout found by id, separate from rootView.
   */
  @NonNull
  public final LinearLayout statisticsGridProspect;

  @NonNull
  public final BYStatisticsVerticalScroller statisticsGridScroller;

  @NonNull
  public final TextView statisticsProspectText;

  @NonNull
  public final TextView statisticsTextXAxis;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null.
   */
  private ContentviewStatisticsProspectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout statisticsGridProspect,
      @NonNull BYStatisticsVerticalScroller statisticsGridScroller,
      @NonNull TextView statisticsProspectText, @NonNull TextView statisticsTextXAxis) {
    this.rootView = rootView;
    this.statisticsGridProspect = statisticsGridProspect;
    this.statisticsGridScroller = statisticsGridScroller;
    this.statisticsProspectText = statisticsProspectText;
    this.statisticsTextXAxis = statisticsTextXAxis;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewStatisticsProspectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsProspectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflated root itself comes back; parent, when given, only supplies
    // layout parameters here.
    View root = inflater.inflate(R.layout.contentview_statistics_prospect, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsProspectBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. E.g. if the grid and scroller are found but
    // statistics_prospect_text is not, the break leaves id at that value and the message names it.
    int id;
    missingId: {
      id = R.id.statistics_grid_prospect;
      LinearLayout statisticsGridProspect = rootView.findViewById(id);
      if (statisticsGridProspect == null) {
        break missingId;
      }

      id = R.id.statistics_grid_scroller;
      BYStatisticsVerticalScroller statisticsGridScroller = rootView.findViewById(id);
      if (statisticsGridScroller == null) {
        break missingId;
      }

      id = R.id.statistics_prospect_text;
      TextView statisticsProspectText = rootView.findViewById(id);
      if (statisticsProspectText == null) {
        break missingId;
      }

      id = R.id.statistics_text_x_axis;
      TextView statisticsTextXAxis = rootView.findViewById(id);
      if (statisticsTextXAxis == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type shows up as ClassCastException only once
      // all children exist.
      return new ContentviewStatisticsProspectBinding((LinearLayout) rootView,
          statisticsGridProspect, statisticsGridScroller, statisticsProspectText,
          statisticsTextXAxis);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
