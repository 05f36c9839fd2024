/*
 * Gives typed access to the statistics overview layout. It has six numbered boxes, each pairing a
 * BYStatisticsBeamView with a TextView, plus three summary TextViews for owner, total and unseen.
 * inflate builds the tree from its layout and always goes through bind, which looks up all fifteen
 * children by id, boxes in number order and then the summaries. An instance is built only after
 * every lookup succeeds, so none of its fields is null. The first missing id ends the search with
 * a NullPointerException naming it, and the root must be a LinearLayout.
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
import com.meltavex.meltavex2.ui.statistics.BYStatisticsBeamView;

public final class ContentviewStatisticsOverviewBinding implements ViewBinding {
  /**
   * The inflated root returned by getRoot; it is not one of the fifteen looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Box fields come in pairs sharing a number from 1 to 6; bind looks up each pair canvas view
   * first, then text view.
   */
  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox1CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox1Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox2CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox2Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox3CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox3Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox4CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox4Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox5CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox5Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox6CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox6Textview;

  /**
   * The three summary TextViews are looked up last, after all six boxes.
   */
  @NonNull
  public final TextView statisticsOverviewSummaryOwner;

  @NonNull
  public final TextView statisticsOverviewSummaryTotal;

  @NonNull
  public final TextView statisticsOverviewSummaryUnseen;

  /**
   * Many neighbouring parameters share the type TextView or BYStatisticsBeamView, so a reordering
   * would still compile but put views in the wrong fields; the call in bind must keep this exact
   * order.
   */
  private ContentviewStatisticsOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull BYStatisticsBeamView statisticsOverviewBox1CanvasView,
      @NonNull TextView statisticsOverviewBox1Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox2CanvasView,
      @NonNull TextView statisticsOverviewBox2Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox3CanvasView,
      @NonNull TextView statisticsOverviewBox3Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox4CanvasView,
      @NonNull TextView statisticsOverviewBox4Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox5CanvasView,
      @NonNull TextView statisticsOverviewBox5Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox6CanvasView,
      @NonNull TextView statisticsOverviewBox6Textview,
      @NonNull TextView statisticsOverviewSummaryOwner,
      @NonNull TextView statisticsOverviewSummaryTotal,
      @NonNull TextView statisticsOverviewSummaryUnseen) {
    this.rootView = rootView;
    this.statisticsOverviewBox1CanvasView = statisticsOverviewBox1CanvasView;
    this.statisticsOverviewBox1Textview = statisticsOverviewBox1Textview;
    this.statisticsOverviewBox2CanvasView = statisticsOverviewBox2CanvasView;
    this.statisticsOverviewBox2Textview = statisticsOverviewBox2Textview;
    this.statisticsOverviewBox3CanvasView = statisticsOverviewBox3CanvasView;
    this.statisticsOverviewBox3Textview = statisticsOverviewBox3Textview;
    this.statisticsOverviewBox4CanvasView = statisticsOverviewBox4CanvasView;
    this.statisticsOverviewBox4Textview = statisticsOverviewBox4Textview;
    this.statisticsOverviewBox5CanvasView = statisticsOverviewBox5CanvasView;
    this.statisticsOverviewBox5Textview = statisticsOverviewBox5Textview;
    this.statisticsOverviewBox6CanvasView = statisticsOverviewBox6CanvasView;
    this.statisticsOverviewBox6Textview = statisticsOverviewBox6Textview;
    this.statisticsOverviewSummaryOwner = statisticsOverviewSummaryOwner;
    this.statisticsOverviewSummaryTotal = statisticsOverviewSummaryTotal;
    this.statisticsOverviewSummaryUnseen = statisticsOverviewSummaryUnseen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewStatisticsOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the inflated LinearLayout whatever parent is; a
    // non-null parent still supplies its layout parameters.
    View root = inflater.inflate(R.layout.contentview_statistics_overview, parent, false);
    // When this is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsOverviewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress and still holds it after a break. E.g. if boxes 1 to
    // 3 are present but statistics_overview_box4_canvas_view is not, bind stops at that lookup,
    // the message names box4's canvas view, and later ids are never checked.
    int id;
    missingId: {
      id = R.id.statistics_overview_box1_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox1CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox1CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box1_textview;
      TextView statisticsOverviewBox1Textview = rootView.findViewById(id);
      if (statisticsOverviewBox1Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box2_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox2CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox2CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box2_textview;
      TextView statisticsOverviewBox2Textview = rootView.findViewById(id);
      if (statisticsOverviewBox2Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box3_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox3CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox3CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box3_textview;
      TextView statisticsOverviewBox3Textview = rootView.findViewById(id);
      if (statisticsOverviewBox3Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box4_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox4CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox4CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box4_textview;
      TextView statisticsOverviewBox4Textview = rootView.findViewById(id);
      if (statisticsOverviewBox4Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box5_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox5CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox5CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box5_textview;
      TextView statisticsOverviewBox5Textview = rootView.findViewById(id);
      if (statisticsOverviewBox5Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box6_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox6CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox6CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box6_textview;
      TextView statisticsOverviewBox6Textview = rootView.findViewById(id);
      if (statisticsOverviewBox6Textview == null) {
        break missingId;
      }

      // The summary lookups follow the last box; a layout with none of them fails on the owner
      // view first.
      id = R.id.statistics_overview_summary_owner;
      TextView statisticsOverviewSummaryOwner = rootView.findViewById(id);
      if (statisticsOverviewSummaryOwner == null) {
        break missingId;
      }

      id = R.id.statistics_overview_summary_total;
      TextView statisticsOverviewSummaryTotal = rootView.findViewById(id);
      if (statisticsOverviewSummaryTotal == null) {
        break missingId;
      }

      id = R.id.statistics_overview_summary_unseen;
      TextView statisticsOverviewSummaryUnseen = rootView.findViewById(id);
      if (statisticsOverviewSummaryUnseen == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all fifteen lookups pass; any other root type
      // throws ClassCastException here.
      return new ContentviewStatisticsOverviewBinding((LinearLayout) rootView,
          statisticsOverviewBox1CanvasView, statisticsOverviewBox1Textview,
          statisticsOverviewBox2CanvasView, statisticsOverviewBox2Textview,
          statisticsOverviewBox3CanvasView, statisticsOverviewBox3Textview,
          statisticsOverviewBox4CanvasView, statisticsOverviewBox4Textview,
          statisticsOverviewBox5CanvasView, statisticsOverviewBox5Textview,
          statisticsOverviewBox6CanvasView, statisticsOverviewBox6Textview,
          statisticsOverviewSummaryOwner, statisticsOverviewSummaryTotal,
          statisticsOverviewSummaryUnseen);
    }
    // Reached only by a break; getResourceName turns the numeric id kept above into readable text
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
