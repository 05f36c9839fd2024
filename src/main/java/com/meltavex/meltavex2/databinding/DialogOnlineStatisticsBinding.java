/*
 * Inflates or wraps the dialog_online_statistics layout and keeps typed references to its views:
 * 25 found by resource id, plus the root ConstraintLayout, which is also stored as linearLayout4.
 * Both inflate overloads end in bind. bind is the only caller of the private constructor, so an
 * instance exists only once every required view has been found. bind looks views up one at a time
 * and, at the first absent one, throws instead of returning a partly filled object. Each reference
 * is set once in the constructor and never reassigned.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * Implements ViewBinding so generic callers can reach the inflated hierarchy through getRoot.
 * Every field is final, so a binding never changes which views it points to after construction.
 */
public final class DialogOnlineStatisticsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. It is the same object as linearLayout4,
   * because bind fills both from the one rootView argument.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogOnlineStatisticsBox1;

  @NonNull
  public final TextView dialogOnlineStatisticsBox2;

  @NonNull
  public final TextView dialogOnlineStatisticsBox3;

  @NonNull
  public final TextView dialogOnlineStatisticsBox4;

  @NonNull
  public final TextView dialogOnlineStatisticsBox5;

  @NonNull
  public final TextView dialogOnlineStatisticsBox6;

  @NonNull
  public final LinearLayout dialogOnlineStatisticsBoxes;

  @NonNull
  public final TextView dialogOnlineStatisticsDuration;

  @NonNull
  public final TextView dialogOnlineStatisticsLearnState;

  @NonNull
  public final ImageView dialogOnlineStatisticsOverlay;

  @NonNull
  public final TextView dialogOnlineStatisticsProgress;

  @NonNull
  public final TextView dialogOnlineStatisticsRepeatText;

  @NonNull
  public final TextView dialogOnlineStatisticsRight;

  @NonNull
  public final TextView dialogOnlineStatisticsRightLabel;

  @NonNull
  public final TextView dialogOnlineStatisticsSeen;

  @NonNull
  public final TextView dialogOnlineStatisticsSeenLabel;

  @NonNull
  public final TextView dialogOnlineStatisticsWrong;

  @NonNull
  public final TextView dialogOnlineStatisticsWrongLabel;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout linearLayout4;

  @NonNull
  public final ImageButton votingBad;

  @NonNull
  public final ImageButton votingNeutral;

  @NonNull
  public final ImageButton votingPositive;

  @NonNull
  public final TextView votingQuestion;

  @NonNull
  public final ImageButton votingVeryBad;

  @NonNull
  public final ImageButton votingVeryPositive;

  @NonNull
  public final ConstraintLayout votingView;

  private DialogOnlineStatisticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogOnlineStatisticsBox1, @NonNull TextView dialogOnlineStatisticsBox2,
      @NonNull TextView dialogOnlineStatisticsBox3, @NonNull TextView dialogOnlineStatisticsBox4,
      @NonNull TextView dialogOnlineStatisticsBox5, @NonNull TextView dialogOnlineStatisticsBox6,
      @NonNull LinearLayout dialogOnlineStatisticsBoxes,
      @NonNull TextView dialogOnlineStatisticsDuration,
      @NonNull TextView dialogOnlineStatisticsLearnState,
      @NonNull ImageView dialogOnlineStatisticsOverlay,
      @NonNull TextView dialogOnlineStatisticsProgress,
      @NonNull TextView dialogOnlineStatisticsRepeatText,
      @NonNull TextView dialogOnlineStatisticsRight,
      @NonNull TextView dialogOnlineStatisticsRightLabel,
      @NonNull TextView dialogOnlineStatisticsSeen,
      @NonNull TextView dialogOnlineStatisticsSeenLabel,
      @NonNull TextView dialogOnlineStatisticsWrong,
      @NonNull TextView dialogOnlineStatisticsWrongLabel,
      @NonNull ConstraintLayout linearLayout4, @NonNull ImageButton votingBad,
      @NonNull ImageButton votingNeutral, @NonNull ImageButton votingPositive,
      @NonNull TextView votingQuestion, @NonNull ImageButton votingVeryBad,
      @NonNull ImageButton votingVeryPositive, @NonNull ConstraintLayout votingView) {
    this.rootView = rootView;
    this.dialogOnlineStatisticsBox1 = dialogOnlineStatisticsBox1;
    this.dialogOnlineStatisticsBox2 = dialogOnlineStatisticsBox2;
    this.dialogOnlineStatisticsBox3 = dialogOnlineStatisticsBox3;
    this.dialogOnlineStatisticsBox4 = dialogOnlineStatisticsBox4;
    this.dialogOnlineStatisticsBox5 = dialogOnlineStatisticsBox5;
    this.dialogOnlineStatisticsBox6 = dialogOnlineStatisticsBox6;
    this.dialogOnlineStatisticsBoxes = dialogOnlineStatisticsBoxes;
    this.dialogOnlineStatisticsDuration = dialogOnlineStatisticsDuration;
    this.dialogOnlineStatisticsLearnState = dialogOnlineStatisticsLearnState;
    this.dialogOnlineStatisticsOverlay = dialogOnlineStatisticsOverlay;
    this.dialogOnlineStatisticsProgress = dialogOnlineStatisticsProgress;
    this.dialogOnlineStatisticsRepeatText = dialogOnlineStatisticsRepeatText;
    this.dialogOnlineStatisticsRight = dialogOnlineStatisticsRight;
    this.dialogOnlineStatisticsRightLabel = dialogOnlineStatisticsRightLabel;
    this.dialogOnlineStatisticsSeen = dialogOnlineStatisticsSeen;
    this.dialogOnlineStatisticsSeenLabel = dialogOnlineStatisticsSeenLabel;
    this.dialogOnlineStatisticsWrong = dialogOnlineStatisticsWrong;
    this.dialogOnlineStatisticsWrongLabel = dialogOnlineStatisticsWrongLabel;
    this.linearLayout4 = linearLayout4;
    this.votingBad = votingBad;
    this.votingNeutral = votingNeutral;
    this.votingPositive = votingPositive;
    this.votingQuestion = votingQuestion;
    this.votingVeryBad = votingVeryBad;
    this.votingVeryPositive = votingVeryPositive;
    this.votingView = votingView;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent. The inflater then has no ViewGroup to build layout params from, so the
   * root gets none from a parent, and the caller must attach the returned root itself.
   */
  @NonNull
  public static DialogOnlineStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. Any exception from bind propagates, so a layout
   * lacking one of the required ids fails here at inflate time rather than later.
   */
  @NonNull
  public static DialogOnlineStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but false for attachToRoot. The inflater still creates layout params that
    // match the parent's type, but it returns the layout's own root instead of the parent;
    // attaching is done explicitly below.
    View root = inflater.inflate(R.layout.dialog_online_statistics, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly; with
    // a null parent only false is usable.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already inflated hierarchy of this layout. rootView must be a ConstraintLayout and
   * must contain every required id; otherwise an exception is thrown and no binding is returned.
   */
  @NonNull
  public static DialogOnlineStatisticsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order from box1 to votingView, so when several views are absent only
    // the first in this order is named in the exception.
    missingId: {
      // Example: if box1 is found but box2 is null, id holds R.id.dialog_online_statistics_box2
      // when the break leaves the block, and that id is the one reported.
      id = R.id.dialog_online_statistics_box1;
      TextView dialogOnlineStatisticsBox1 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox1 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box2;
      TextView dialogOnlineStatisticsBox2 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox2 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box3;
      TextView dialogOnlineStatisticsBox3 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox3 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box4;
      TextView dialogOnlineStatisticsBox4 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox4 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box5;
      TextView dialogOnlineStatisticsBox5 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox5 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box6;
      TextView dialogOnlineStatisticsBox6 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox6 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_boxes;
      LinearLayout dialogOnlineStatisticsBoxes = rootView.findViewById(id);
      if (dialogOnlineStatisticsBoxes == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_duration;
      TextView dialogOnlineStatisticsDuration = rootView.findViewById(id);
      if (dialogOnlineStatisticsDuration == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_learn_state;
      TextView dialogOnlineStatisticsLearnState = rootView.findViewById(id);
      if (dialogOnlineStatisticsLearnState == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_overlay;
      ImageView dialogOnlineStatisticsOverlay = rootView.findViewById(id);
      if (dialogOnlineStatisticsOverlay == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_progress;
      TextView dialogOnlineStatisticsProgress = rootView.findViewById(id);
      if (dialogOnlineStatisticsProgress == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_repeat_text;
      TextView dialogOnlineStatisticsRepeatText = rootView.findViewById(id);
      if (dialogOnlineStatisticsRepeatText == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_right;
      TextView dialogOnlineStatisticsRight = rootView.findViewById(id);
      if (dialogOnlineStatisticsRight == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_right_label;
      TextView dialogOnlineStatisticsRightLabel = rootView.findViewById(id);
      if (dialogOnlineStatisticsRightLabel == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_seen;
      TextView dialogOnlineStatisticsSeen = rootView.findViewById(id);
      if (dialogOnlineStatisticsSeen == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_seen_label;
      TextView dialogOnlineStatisticsSeenLabel = rootView.findViewById(id);
      if (dialogOnlineStatisticsSeenLabel == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_wrong;
      TextView dialogOnlineStatisticsWrong = rootView.findViewById(id);
      if (dialogOnlineStatisticsWrong == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_wrong_label;
      TextView dialogOnlineStatisticsWrongLabel = rootView.findViewById(id);
      if (dialogOnlineStatisticsWrongLabel == null) {
        break missingId;
      }

      // Casting here means a root that is not a ConstraintLayout fails with ClassCastException at
      // this step, before the voting views are searched and outside the missing-view path.
      ConstraintLayout linearLayout4 = (ConstraintLayout) rootView;

      id = R.id.voting_bad;
      ImageButton votingBad = rootView.findViewById(id);
      if (votingBad == null) {
        break missingId;
      }

      id = R.id.voting_neutral;
      ImageButton votingNeutral = rootView.findViewById(id);
      if (votingNeutral == null) {
        break missingId;
      }

      id = R.id.voting_positive;
      ImageButton votingPositive = rootView.findViewById(id);
      if (votingPositive == null) {
        break missingId;
      }

      id = R.id.voting_question;
      TextView votingQuestion = rootView.findViewById(id);
      if (votingQuestion == null) {
        break missingId;
      }

      id = R.id.voting_very_bad;
      ImageButton votingVeryBad = rootView.findViewById(id);
      if (votingVeryBad == null) {
        break missingId;
      }

      id = R.id.voting_very_positive;
      ImageButton votingVeryPositive = rootView.findViewById(id);
      if (votingVeryPositive == null) {
        break missingId;
      }

      // Last lookup. Getting past it means all 25 id lookups returned non-null views, which is the
      // only way to reach the constructor call.
      id = R.id.voting_view;
      ConstraintLayout votingView = rootView.findViewById(id);
      if (votingView == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter. The earlier cast has already succeeded
      // by now, so both references point to the same object.
      return new DialogOnlineStatisticsBinding((ConstraintLayout) rootView,
          dialogOnlineStatisticsBox1, dialogOnlineStatisticsBox2, dialogOnlineStatisticsBox3,
          dialogOnlineStatisticsBox4, dialogOnlineStatisticsBox5, dialogOnlineStatisticsBox6,
          dialogOnlineStatisticsBoxes, dialogOnlineStatisticsDuration,
          dialogOnlineStatisticsLearnState, dialogOnlineStatisticsOverlay,
          dialogOnlineStatisticsProgress, dialogOnlineStatisticsRepeatText,
          dialogOnlineStatisticsRight, dialogOnlineStatisticsRightLabel, dialogOnlineStatisticsSeen,
          dialogOnlineStatisticsSeenLabel, dialogOnlineStatisticsWrong,
          dialogOnlineStatisticsWrongLabel, linearLayout4, votingBad, votingNeutral,
          votingPositive, votingQuestion, votingVeryBad, votingVeryPositive, votingView);
    }
    // Reached only through a break, with id set to the missing view's id. getResourceName expands
    // it to a full name of the form package:id/entry; in the box2 example that name ends in
    // id/dialog_online_statistics_box2.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException, so callers that want to handle an incomplete
    // layout must catch that exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
