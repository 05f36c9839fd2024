/*
 * Builds a typed holder for the listitem_lessons layout. inflate creates the view tree from that
 * layout and hands it to bind, which looks up each required child by ID and stores it in a final
 * field. Callers that already have a view can call bind directly. Because construction only
 * happens through bind, a returned instance has every field set, and a missing child or a root
 * that is not a LinearLayout ends in an exception rather than a partial holder.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemLessonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lessonsListitemArrow;

  @NonNull
  public final TextView lessonsListitemBottomTextview;

  @NonNull
  public final Button lessonsListitemButton;

  @NonNull
  public final TextView lessonsListitemTopTextview;

  /**
   * Set from the root view itself in bind, so it refers to the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout listitemLesson;

  private ListitemLessonsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView lessonsListitemArrow, @NonNull TextView lessonsListitemBottomTextview,
      @NonNull Button lessonsListitemButton, @NonNull TextView lessonsListitemTopTextview,
      @NonNull LinearLayout listitemLesson) {
    this.rootView = rootView;
    this.lessonsListitemArrow = lessonsListitemArrow;
    this.lessonsListitemBottomTextview = lessonsListitemBottomTextview;
    this.lessonsListitemButton = lessonsListitemButton;
    this.lessonsListitemTopTextview = lessonsListitemTopTextview;
    this.listitemLesson = listitemLesson;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLessonsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to generate layout parameters from, so the root
    // keeps only what its layout declares.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLessonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that addView below can do it on request; if
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_lessons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLessonsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lessons_listitem_arrow;
      ImageView lessonsListitemArrow = rootView.findViewById(id);
      if (lessonsListitemArrow == null) {
        break missingId;
      }

      id = R.id.lessons_listitem_bottom_textview;
      TextView lessonsListitemBottomTextview = rootView.findViewById(id);
      if (lessonsListitemBottomTextview == null) {
        break missingId;
      }

      id = R.id.lessons_listitem_button;
      Button lessonsListitemButton = rootView.findViewById(id);
      if (lessonsListitemButton == null) {
        break missingId;
      }

      id = R.id.lessons_listitem_top_textview;
      TextView lessonsListitemTopTextview = rootView.findViewById(id);
      if (lessonsListitemTopTextview == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, and it runs only
      // after all four lookups succeed.
      LinearLayout listitemLesson = (LinearLayout) rootView;

      return new ListitemLessonsBinding((LinearLayout) rootView, lessonsListitemArrow,
          lessonsListitemBottomTextview, lessonsListitemButton, lessonsListitemTopTextview,
          listitemLesson);
    }
    // id still holds the constant of the lookup that failed. For example, if the arrow is found
    // but the bottom text view is not, the message ends with the full resource name of
    // lessons_listitem_bottom_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
