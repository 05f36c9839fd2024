/*
 * Gives typed access to the children of the listitem_multiple_choiceinfo_webview layout, which
 * pairs a view flipper with a BYEditorWebView. inflate creates the view tree and passes it to
 * bind. bind resolves each child with findViewById in a fixed order, stops at the first one
 * missing and throws an exception naming it. The private constructor is only called from bind
 * after every lookup has succeeded.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.filecards.BYEditorWebView;

public final class ListitemMultipleChoiceinfoWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout infoTextFieldLinearLayoutEditor;

  @NonNull
  public final ViewFlipper showInfoFlipperEditor;

  @NonNull
  public final LinearLayout showInfoFlipperLinearLayoutEditor;

  /**
   * The view with ID webviewInfo_editor must be a BYEditorWebView or a subclass, because
   * findViewById's generic result is cast at the assignment in bind and throws ClassCastException
   * otherwise.
   */
  @NonNull
  public final BYEditorWebView webviewInfoEditor;

  private ListitemMultipleChoiceinfoWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout infoTextFieldLinearLayoutEditor,
      @NonNull ViewFlipper showInfoFlipperEditor,
      @NonNull LinearLayout showInfoFlipperLinearLayoutEditor,
      @NonNull BYEditorWebView webviewInfoEditor) {
    this.rootView = rootView;
    this.infoTextFieldLinearLayoutEditor = infoTextFieldLinearLayoutEditor;
    this.showInfoFlipperEditor = showInfoFlipperEditor;
    this.showInfoFlipperLinearLayoutEditor = showInfoFlipperLinearLayoutEditor;
    this.webviewInfoEditor = webviewInfoEditor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMultipleChoiceinfoWebviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMultipleChoiceinfoWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create matching layout parameters, while false keeps it
    // from attaching. addView then attaches only on request, and in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.listitem_multiple_choiceinfo_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMultipleChoiceinfoWebviewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.infoTextFieldLinearLayout_editor;
      LinearLayout infoTextFieldLinearLayoutEditor = rootView.findViewById(id);
      if (infoTextFieldLinearLayoutEditor == null) {
        break missingId;
      }

      id = R.id.showInfoFlipper_editor;
      ViewFlipper showInfoFlipperEditor = rootView.findViewById(id);
      if (showInfoFlipperEditor == null) {
        break missingId;
      }

      // Assigned from the root, so this field and getRoot return the same LinearLayout. If the
      // root has another type, the cast throws ClassCastException before webviewInfo_editor is
      // looked up.
      LinearLayout showInfoFlipperLinearLayoutEditor = (LinearLayout) rootView;

      id = R.id.webviewInfo_editor;
      BYEditorWebView webviewInfoEditor = rootView.findViewById(id);
      if (webviewInfoEditor == null) {
        break missingId;
      }

      return new ListitemMultipleChoiceinfoWebviewBinding((LinearLayout) rootView,
          infoTextFieldLinearLayoutEditor, showInfoFlipperEditor,
          showInfoFlipperLinearLayoutEditor, webviewInfoEditor);
    }
    // id names whichever lookup broke out: infoTextFieldLinearLayout_editor,
    // showInfoFlipper_editor or webviewInfo_editor.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
