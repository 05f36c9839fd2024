/*
 * Wraps the listitem_multiple_choiceinfo layout in a holder with typed references to its linear
 * layout, view flipper and edit text. inflate builds the tree and passes it to bind, which finds
 * those children by ID. A missing child ends bind with a NullPointerException that names the first
 * absent ID, so callers receive either a complete holder or none.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemMultipleChoiceinfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout infoTextFieldLinearLayout;

  @NonNull
  public final ViewFlipper showInfoFlipper;

  /**
   * Holds the root view itself, the same object getRoot returns, not a child looked up by ID.
   */
  @NonNull
  public final LinearLayout showInfoFlipperLinearLayout;

  @NonNull
  public final EditText textfieldInfo;

  private ListitemMultipleChoiceinfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout infoTextFieldLinearLayout, @NonNull ViewFlipper showInfoFlipper,
      @NonNull LinearLayout showInfoFlipperLinearLayout, @NonNull EditText textfieldInfo) {
    this.rootView = rootView;
    this.infoTextFieldLinearLayout = infoTextFieldLinearLayout;
    this.showInfoFlipper = showInfoFlipper;
    this.showInfoFlipperLinearLayout = showInfoFlipperLinearLayout;
    this.textfieldInfo = textfieldInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMultipleChoiceinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMultipleChoiceinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so parent may be null only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.listitem_multiple_choiceinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMultipleChoiceinfoBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.infoTextFieldLinearLayout;
      LinearLayout infoTextFieldLinearLayout = rootView.findViewById(id);
      if (infoTextFieldLinearLayout == null) {
        break missingId;
      }

      id = R.id.showInfoFlipper;
      ViewFlipper showInfoFlipper = rootView.findViewById(id);
      if (showInfoFlipper == null) {
        break missingId;
      }

      // The cast runs between the flipper and edit-text lookups, so a root that is not a
      // LinearLayout throws ClassCastException before textfieldInfo is searched for.
      LinearLayout showInfoFlipperLinearLayout = (LinearLayout) rootView;

      id = R.id.textfieldInfo;
      EditText textfieldInfo = rootView.findViewById(id);
      if (textfieldInfo == null) {
        break missingId;
      }

      return new ListitemMultipleChoiceinfoBinding((LinearLayout) rootView,
          infoTextFieldLinearLayout, showInfoFlipper, showInfoFlipperLinearLayout, textfieldInfo);
    }
    // Reached only through a break, with id set to the last constant assigned, which is the one
    // whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
