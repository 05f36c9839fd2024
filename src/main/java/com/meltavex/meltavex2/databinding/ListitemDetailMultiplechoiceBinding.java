/*
 * Wraps the listitem_detail_multiplechoice row, a LinearLayout root with a delete button, a
 * show-info button, a selected toggle, an answer text field and a hidden info text field, each
 * kept in a final field. The inflate overloads inflate the row and pass it to bind. bind checks
 * the five ids in a fixed order and either builds the binding or throws a NullPointerException
 * with the resource name of the first missing id. The fields are assigned once, and getRoot
 * returns the same LinearLayout on every call.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemDetailMultiplechoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton deleteMultipleChoiceButton;

  @NonNull
  public final EditText hiddenInfoTextField;

  @NonNull
  public final ToggleButton listitemMultiplechoiceSelected;

  @NonNull
  public final ImageButton showInfoButton;

  @NonNull
  public final EditText textfieldAnswerMultipleChoice;

  private ListitemDetailMultiplechoiceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton deleteMultipleChoiceButton, @NonNull EditText hiddenInfoTextField,
      @NonNull ToggleButton listitemMultiplechoiceSelected, @NonNull ImageButton showInfoButton,
      @NonNull EditText textfieldAnswerMultipleChoice) {
    this.rootView = rootView;
    this.deleteMultipleChoiceButton = deleteMultipleChoiceButton;
    this.hiddenInfoTextField = hiddenInfoTextField;
    this.listitemMultiplechoiceSelected = listitemMultiplechoiceSelected;
    this.showInfoButton = showInfoButton;
    this.textfieldAnswerMultipleChoice = textfieldAnswerMultipleChoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDetailMultiplechoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDetailMultiplechoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the row rather than parent, so bind receives the
    // LinearLayout. The row is added to parent afterwards only when attachToParent is true, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.listitem_detail_multiplechoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDetailMultiplechoiceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.deleteMultipleChoiceButton;
      // The generic findViewById takes ImageButton from the assignment, so a view with this id but
      // another type throws ClassCastException here rather than producing a missing-id error.
      ImageButton deleteMultipleChoiceButton = rootView.findViewById(id);
      if (deleteMultipleChoiceButton == null) {
        break missingId;
      }

      id = R.id.hiddenInfoTextField;
      EditText hiddenInfoTextField = rootView.findViewById(id);
      if (hiddenInfoTextField == null) {
        break missingId;
      }

      id = R.id.listitem_multiplechoice_selected;
      ToggleButton listitemMultiplechoiceSelected = rootView.findViewById(id);
      if (listitemMultiplechoiceSelected == null) {
        break missingId;
      }

      id = R.id.showInfoButton;
      ImageButton showInfoButton = rootView.findViewById(id);
      if (showInfoButton == null) {
        break missingId;
      }

      id = R.id.textfieldAnswerMultipleChoice;
      EditText textfieldAnswerMultipleChoice = rootView.findViewById(id);
      if (textfieldAnswerMultipleChoice == null) {
        break missingId;
      }

      // All five lookups succeeded. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ListitemDetailMultiplechoiceBinding((LinearLayout) rootView,
          deleteMultipleChoiceButton, hiddenInfoTextField, listitemMultiplechoiceSelected,
          showInfoButton, textfieldAnswerMultipleChoice);
    }
    // id holds the lookup that failed first. For example, if showInfoButton and
    // textfieldAnswerMultipleChoice are both absent, only showInfoButton is named, because the
    // block breaks before the last lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
