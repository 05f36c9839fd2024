/*
 * Gives typed access to one diligence statistics block. inflate builds it from its layout, and
 * bind finds a BYStatisticsBeamViewDiligence and a TextView by id, then wraps them together with
 * the root. The root must be a LinearLayout and also fills the statisticsSuccessSingleBlock field.
 * A missing child stops the lookup and raises a NullPointerException naming that id.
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
import com.meltavex.meltavex2.ui.statistics.BYStatisticsBeamViewDiligence;

public final class ContentviewStatisticsDiligenceSingleBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BYStatisticsBeamViewDiligence statisticsDiligenceCanvasViewDuration;

  @NonNull
  public final TextView statisticsDiligenceTextview;

  /**
   * The same object as the root: bind assigns the root here rather than looking up a child.
   */
  @NonNull
  public final LinearLayout statisticsSuccessSingleBlock;

  private ContentviewStatisticsDiligenceSingleBlockBinding(@NonNull LinearLayout rootView,
      @NonNull BYStatisticsBeamViewDiligence statisticsDiligenceCanvasViewDuration,
      @NonNull TextView statisticsDiligenceTextview,
      @NonNull LinearLayout statisticsSuccessSingleBlock) {
    this.rootView = rootView;
    this.statisticsDiligenceCanvasViewDuration = statisticsDiligenceCanvasViewDuration;
    this.statisticsDiligenceTextview = statisticsDiligenceTextview;
    this.statisticsSuccessSingleBlock = statisticsSuccessSingleBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewStatisticsDiligenceSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsDiligenceSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_statistics_diligence_single_block, parent,
        false);
    // parent may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsDiligenceSingleBlockBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the failure message below names the first view not found, checked
    // canvas view first, then text view.
    int id;
    missingId: {
      id = R.id.statistics_diligence_canvas_view_duration;
      BYStatisticsBeamViewDiligence statisticsDiligenceCanvasViewDuration = rootView.findViewById(id);
      if (statisticsDiligenceCanvasViewDuration == null) {
        break missingId;
      }

      id = R.id.statistics_diligence_textview;
      TextView statisticsDiligenceTextview = rootView.findViewById(id);
      if (statisticsDiligenceTextview == null) {
        break missingId;
      }

      // No lookup is done for this field; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout statisticsSuccessSingleBlock = (LinearLayout) rootView;

      return new ContentviewStatisticsDiligenceSingleBlockBinding((LinearLayout) rootView,
          statisticsDiligenceCanvasViewDuration, statisticsDiligenceTextview,
          statisticsSuccessSingleBlock);
    }
    // Only reached by a break out of the block above; the message carries the resource name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
