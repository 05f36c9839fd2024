/*
 * Wraps the listitem_filecard row, a LinearLayout root holding an icon ImageView and an
 * IconTextView for the question, as final typed fields. The inflate overloads inflate the row
 * unattached, add it to parent when asked, and pass it to bind. bind looks up the two children by
 * id in order and throws a NullPointerException naming the first missing one. The root is exposed
 * both through getRoot and as listitemFilecard.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.util.IconTextView;

public final class ListitemFilecardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView filecardListitemIcon;

  @NonNull
  public final IconTextView filecardListitemQuestionTextview;

  @NonNull
  public final LinearLayout listitemFilecard;

  private ListitemFilecardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView filecardListitemIcon,
      @NonNull IconTextView filecardListitemQuestionTextview,
      @NonNull LinearLayout listitemFilecard) {
    this.rootView = rootView;
    this.filecardListitemIcon = filecardListitemIcon;
    this.filecardListitemQuestionTextview = filecardListitemQuestionTextview;
    this.listitemFilecard = listitemFilecard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemFilecardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemFilecardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the row rather than parent, so bind receives the
    // LinearLayout. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.listitem_filecard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemFilecardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.filecard_listitem_icon;
      ImageView filecardListitemIcon = rootView.findViewById(id);
      if (filecardListitemIcon == null) {
        break missingId;
      }

      id = R.id.filecard_listitem_question_textview;
      // The found view is cast to IconTextView through the assignment, so a view with this id but
      // a different type throws ClassCastException here.
      IconTextView filecardListitemQuestionTextview = rootView.findViewById(id);
      if (filecardListitemQuestionTextview == null) {
        break missingId;
      }

      // listitemFilecard is the root itself, cast rather than looked up, so it cannot cause a
      // missing-id error.
      LinearLayout listitemFilecard = (LinearLayout) rootView;

      return new ListitemFilecardBinding((LinearLayout) rootView, filecardListitemIcon,
          filecardListitemQuestionTextview, listitemFilecard);
    }
    // id holds whichever lookup failed first. For example, if the icon is present but the question
    // text view is not, R.id.filecard_listitem_question_textview is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
