/*
 * Binds the statistics layout to typed fields: a period spinner, a grid inside a scroller, two
 * axis labels and a summary text. A caller gets an instance from either inflate overload or from
 * bind on a view it already holds. Both inflate overloads end in bind, so every path shares the
 * same lookups and the same failure rule. bind resolves six children by ID in a fixed order and
 * stops at the first one not found, throwing a NullPointerException that names it. After
 * construction the instance only hands back the references it was built with.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsHorizontalScroller;
import com.meltavex.meltavex2.ui.statistics.BYVerticalTextView;

/**
 * One final reference per required view, so a binding stays tied to the exact view objects found
 * when bind ran.
 */
public final class ContentviewStatisticsSuccessAndDiligenceBinding implements ViewBinding {
  /**
   * Root of the layout, reachable only through getRoot; bind casts it to LinearLayout, so any
   * other root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout statisticsGrid;

  @NonNull
  public final BYStatisticsHorizontalScroller statisticsGridScroller;

  @NonNull
  public final Spinner statisticsPeriodSpinner;

  @NonNull
  public final TextView statisticsSummaryOwner;

  @NonNull
  public final TextView statisticsTextXAxis;

  @NonNull
  public final BYVerticalTextView statisticsTextYAxis;

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null.
   */
  private ContentviewStatisticsSuccessAndDiligenceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout statisticsGrid,
      @NonNull BYStatisticsHorizontalScroller statisticsGridScroller,
      @NonNull Spinner statisticsPeriodSpinner, @NonNull TextView statisticsSummaryOwner,
      @NonNull TextView statisticsTextXAxis, @NonNull BYVerticalTextView statisticsTextYAxis) {
    this.rootView = rootView;
    this.statisticsGrid = statisticsGrid;
    this.statisticsGridScroller = statisticsGridScroller;
    this.statisticsPeriodSpinner = statisticsPeriodSpinner;
    this.statisticsSummaryOwner = statisticsSummaryOwner;
    this.statisticsTextXAxis = statisticsTextXAxis;
    this.statisticsTextYAxis = statisticsTextYAxis;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not turned into layout parameters, and the
   * returned view is not attached anywhere.
   */
  @NonNull
  public static ContentviewStatisticsSuccessAndDiligenceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because addView is
   * called on it.
   */
  @NonNull
  public static ContentviewStatisticsSuccessAndDiligenceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root rather than parent, and bind
    // needs that root; a non-null parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.contentview_statistics_success_and_diligence, parent, false);
    // Attaching happens after inflation, so bind always receives the new root whether or not it
    // was added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child under rootView with findViewById, which searches the root and all
   * its descendants. When several are missing, only the first in this order is reported; for
   * example, a layout without both the spinner and the x-axis label reports
   * statistics_period_spinner.
   */
  @NonNull
  public static ContentviewStatisticsSuccessAndDiligenceBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.statistics_grid;
      LinearLayout statisticsGrid = rootView.findViewById(id);
      if (statisticsGrid == null) {
        break missingId;
      }

      id = R.id.statistics_grid_scroller;
      BYStatisticsHorizontalScroller statisticsGridScroller = rootView.findViewById(id);
      if (statisticsGridScroller == null) {
        break missingId;
      }

      id = R.id.statistics_period_spinner;
      Spinner statisticsPeriodSpinner = rootView.findViewById(id);
      if (statisticsPeriodSpinner == null) {
        break missingId;
      }

      id = R.id.statistics_summary_owner;
      TextView statisticsSummaryOwner = rootView.findViewById(id);
      if (statisticsSummaryOwner == null) {
        break missingId;
      }

      id = R.id.statistics_text_x_axis;
      TextView statisticsTextXAxis = rootView.findViewById(id);
      if (statisticsTextXAxis == null) {
        break missingId;
      }

      id = R.id.statistics_text_y_axis;
      BYVerticalTextView statisticsTextYAxis = rootView.findViewById(id);
      if (statisticsTextYAxis == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root is cast here, after the lookups, so
      // a missing child is reported before a wrong root type.
      return new ContentviewStatisticsSuccessAndDiligenceBinding((LinearLayout) rootView,
          statisticsGrid, statisticsGridScroller, statisticsPeriodSpinner, statisticsSummaryOwner,
          statisticsTextXAxis, statisticsTextYAxis);
    }
    // id still holds the ID that failed, and getResourceName turns it into the full
    // package:type/entry name used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
