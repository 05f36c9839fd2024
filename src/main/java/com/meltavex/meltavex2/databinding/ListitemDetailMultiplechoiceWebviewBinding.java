/*
 * Wraps the listitem_detail_multiplechoice_webview row, a LinearLayout root with a delete button,
 * a selected toggle, a show-info button and a BYEditorWebView for the answer, each kept in a final
 * field. The inflate overloads inflate the row unattached, optionally add it to parent, and hand
 * it to bind. bind finds the four children by their _editor ids in a fixed order. It either
 * constructs the binding or throws a NullPointerException naming the first id it could not find.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.filecards.BYEditorWebView;

public final class ListitemDetailMultiplechoiceWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton deleteMultipleChoiceButtonEditor;

  @NonNull
  public final ToggleButton listitemMultiplechoiceSelectedEditor;

  @NonNull
  public final ImageButton showInfoButtonEditor;

  @NonNull
  public final BYEditorWebView webviewAnswerMultipleChoiceEditor;

  private ListitemDetailMultiplechoiceWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton deleteMultipleChoiceButtonEditor,
      @NonNull ToggleButton listitemMultiplechoiceSelectedEditor,
      @NonNull ImageButton showInfoButtonEditor,
      @NonNull BYEditorWebView webviewAnswerMultipleChoiceEditor) {
    this.rootView = rootView;
    this.deleteMultipleChoiceButtonEditor = deleteMultipleChoiceButtonEditor;
    this.listitemMultiplechoiceSelectedEditor = listitemMultiplechoiceSelectedEditor;
    this.showInfoButtonEditor = showInfoButtonEditor;
    this.webviewAnswerMultipleChoiceEditor = webviewAnswerMultipleChoiceEditor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDetailMultiplechoiceWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDetailMultiplechoiceWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the row itself rather than parent, which bind needs
    // for its cast. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.listitem_detail_multiplechoice_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDetailMultiplechoiceWebviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.deleteMultipleChoiceButton_editor;
      ImageButton deleteMultipleChoiceButtonEditor = rootView.findViewById(id);
      if (deleteMultipleChoiceButtonEditor == null) {
        break missingId;
      }

      id = R.id.listitem_multiplechoice_selected_editor;
      ToggleButton listitemMultiplechoiceSelectedEditor = rootView.findViewById(id);
      if (listitemMultiplechoiceSelectedEditor == null) {
        break missingId;
      }

      id = R.id.showInfoButton_editor;
      ImageButton showInfoButtonEditor = rootView.findViewById(id);
      if (showInfoButtonEditor == null) {
        break missingId;
      }

      id = R.id.webviewAnswerMultipleChoice_editor;
      // The result is cast to BYEditorWebView through the assignment, so a view with this id but
      // another type throws ClassCastException instead of reaching the missing-id path.
      BYEditorWebView webviewAnswerMultipleChoiceEditor = rootView.findViewById(id);
      if (webviewAnswerMultipleChoiceEditor == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ListitemDetailMultiplechoiceWebviewBinding((LinearLayout) rootView,
          deleteMultipleChoiceButtonEditor, listitemMultiplechoiceSelectedEditor,
          showInfoButtonEditor, webviewAnswerMultipleChoiceEditor);
    }
    // The message carries the full resource name. If only the web view is absent, id is still
    // R.id.webviewAnswerMultipleChoice_editor and that entry name follows the package and id
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
