/*
 * Binds the single-block statistics layout to two BYStatisticsBeamView children, a text view, and
 * the root itself, which is also exposed as statisticsSuccessSingleBlock. Instances come from
 * bind, either directly or through an inflate overload that always finishes there. bind resolves
 * the right beam view, then the wrong beam view, then takes the root, then the text view. A
 * missing child ends the binding with a NullPointerException naming that child's ID.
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

public final class ContentviewStatisticsSuccessSingleBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BYStatisticsBeamView statisticsSuccessCanvasViewRight;

  @NonNull
  public final BYStatisticsBeamView statisticsSuccessCanvasViewWrong;

  /**
   * Same object as rootView: bind takes the root for it instead of searching by ID, so this view
   * can never be the one reported missing.
   */
  @NonNull
  public final LinearLayout statisticsSuccessSingleBlock;

  @NonNull
  public final TextView statisticsSuccessTextview;

  /**
   * Private, and called only by bind after every lookup has succeeded.
   */
  private ContentviewStatisticsSuccessSingleBlockBinding(@NonNull LinearLayout rootView,
      @NonNull BYStatisticsBeamView statisticsSuccessCanvasViewRight,
      @NonNull BYStatisticsBeamView statisticsSuccessCanvasViewWrong,
      @NonNull LinearLayout statisticsSuccessSingleBlock,
      @NonNull TextView statisticsSuccessTextview) {
    this.rootView = rootView;
    this.statisticsSuccessCanvasViewRight = statisticsSuccessCanvasViewRight;
    this.statisticsSuccessCanvasViewWrong = statisticsSuccessCanvasViewWrong;
    this.statisticsSuccessSingleBlock = statisticsSuccessSingleBlock;
    this.statisticsSuccessTextview = statisticsSuccessTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so layout attributes on the root are not applied as layout parameters, and
   * the view comes back detached.
   */
  @NonNull
  public static ContentviewStatisticsSuccessSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must not be null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ContentviewStatisticsSuccessSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout's root instead of parent, which is the
    // view bind expects to search.
    View root = inflater.inflate(R.layout.contentview_statistics_success_single_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsSuccessSingleBlockBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.statistics_success_canvas_view_right;
      BYStatisticsBeamView statisticsSuccessCanvasViewRight = rootView.findViewById(id);
      if (statisticsSuccessCanvasViewRight == null) {
        break missingId;
      }

      id = R.id.statistics_success_canvas_view_wrong;
      BYStatisticsBeamView statisticsSuccessCanvasViewWrong = rootView.findViewById(id);
      if (statisticsSuccessCanvasViewWrong == null) {
        break missingId;
      }

      // The root is cast between the lookups, so a root that is not a LinearLayout throws
      // ClassCastException only after both beam views were found.
      LinearLayout statisticsSuccessSingleBlock = (LinearLayout) rootView;

      id = R.id.statistics_success_textview;
      TextView statisticsSuccessTextview = rootView.findViewById(id);
      if (statisticsSuccessTextview == null) {
        break missingId;
      }

      // rootView and statisticsSuccessSingleBlock receive the same object here.
      return new ContentviewStatisticsSuccessSingleBlockBinding((LinearLayout) rootView,
          statisticsSuccessCanvasViewRight, statisticsSuccessCanvasViewWrong,
          statisticsSuccessSingleBlock, statisticsSuccessTextview);
    }
    // id holds the last ID tried, which is the missing one, and is turned into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
