/*
 * Binds an editor form whose root is a RelativeLayout containing a ScrollView, four
 * BYEditorWebView instances and the flippers, layouts, labels and buttons around them. inflate
 * creates the tree and delegates to bind, which resolves sixteen children by id in a fixed order
 * and takes the seventeenth field, filecardEditForm, from the root itself. The first failed lookup
 * aborts with an exception naming the id, so a returned binding always has every field set.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.filecards.BYEditorWebView;

public final class ContentviewByfilecardWebviewFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewFlipper cribFlipperEditor;

  @NonNull
  public final LinearLayout cribTextFieldLinearLayoutEditor;

  @NonNull
  public final LinearLayout fileCardEditLinearLayoutEditor;

  @NonNull
  public final TextView filecardAnswerTextEditor;

  /**
   * Always the same object as rootView, assigned in bind from the root rather than by id lookup.
   */
  @NonNull
  public final RelativeLayout filecardEditForm;

  @NonNull
  public final TextView filecardQuestionTextEditor;

  @NonNull
  public final ViewFlipper filecardTypeFlipperEditor;

  @NonNull
  public final LinearLayout multipleChoiceLinearLayoutEditor;

  @NonNull
  public final Button nextMultipleChoiceButtonEditor;

  /**
   * A descendant found by id; unlike the form in ContentviewByfilecardFormBinding, the ScrollView
   * here is not the root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageButton showAnswerEditButtonEditor;

  @NonNull
  public final ImageButton showCribTextFieldButtonEditor;

  @NonNull
  public final ImageButton showMultipleChoiceEditButtonEditor;

  @NonNull
  public final BYEditorWebView webviewAnswer;

  @NonNull
  public final BYEditorWebView webviewCrib;

  @NonNull
  public final BYEditorWebView webviewFullScreenEditor;

  @NonNull
  public final BYEditorWebView webviewQuestion;

  /**
   * Two parameters of the root type are passed, rootView and filecardEditForm; bind supplies the
   * same view for both.
   */
  private ContentviewByfilecardWebviewFormBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewFlipper cribFlipperEditor,
      @NonNull LinearLayout cribTextFieldLinearLayoutEditor,
      @NonNull LinearLayout fileCardEditLinearLayoutEditor,
      @NonNull TextView filecardAnswerTextEditor, @NonNull RelativeLayout filecardEditForm,
      @NonNull TextView filecardQuestionTextEditor,
      @NonNull ViewFlipper filecardTypeFlipperEditor,
      @NonNull LinearLayout multipleChoiceLinearLayoutEditor,
      @NonNull Button nextMultipleChoiceButtonEditor, @NonNull ScrollView scrollView,
      @NonNull ImageButton showAnswerEditButtonEditor,
      @NonNull ImageButton showCribTextFieldButtonEditor,
      @NonNull ImageButton showMultipleChoiceEditButtonEditor,
      @NonNull BYEditorWebView webviewAnswer, @NonNull BYEditorWebView webviewCrib,
      @NonNull BYEditorWebView webviewFullScreenEditor, @NonNull BYEditorWebView webviewQuestion) {
    this.rootView = rootView;
    this.cribFlipperEditor = cribFlipperEditor;
    this.cribTextFieldLinearLayoutEditor = cribTextFieldLinearLayoutEditor;
    this.fileCardEditLinearLayoutEditor = fileCardEditLinearLayoutEditor;
    this.filecardAnswerTextEditor = filecardAnswerTextEditor;
    this.filecardEditForm = filecardEditForm;
    this.filecardQuestionTextEditor = filecardQuestionTextEditor;
    this.filecardTypeFlipperEditor = filecardTypeFlipperEditor;
    this.multipleChoiceLinearLayoutEditor = multipleChoiceLinearLayoutEditor;
    this.nextMultipleChoiceButtonEditor = nextMultipleChoiceButtonEditor;
    this.scrollView = scrollView;
    this.showAnswerEditButtonEditor = showAnswerEditButtonEditor;
    this.showCribTextFieldButtonEditor = showCribTextFieldButtonEditor;
    this.showMultipleChoiceEditButtonEditor = showMultipleChoiceEditButtonEditor;
    this.webviewAnswer = webviewAnswer;
    this.webviewCrib = webviewCrib;
    this.webviewFullScreenEditor = webviewFullScreenEditor;
    this.webviewQuestion = webviewQuestion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewByfilecardWebviewFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewByfilecardWebviewFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only to compute layout params; attaching is left to the addView below,
    // so the returned root is the inflated layout whether or not it was attached.
    View root = inflater.inflate(R.layout.contentview_byfilecard_webview_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewByfilecardWebviewFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup writes id first so the exception after a break reports the failing view; with
      // cribFlipper_editor missing, the message names it and no other lookup runs.
      id = R.id.cribFlipper_editor;
      ViewFlipper cribFlipperEditor = rootView.findViewById(id);
      if (cribFlipperEditor == null) {
        break missingId;
      }

      id = R.id.cribTextFieldLinearLayout_editor;
      LinearLayout cribTextFieldLinearLayoutEditor = rootView.findViewById(id);
      if (cribTextFieldLinearLayoutEditor == null) {
        break missingId;
      }

      id = R.id.fileCardEditLinearLayout_editor;
      LinearLayout fileCardEditLinearLayoutEditor = rootView.findViewById(id);
      if (fileCardEditLinearLayoutEditor == null) {
        break missingId;
      }

      id = R.id.filecardAnswerText_editor;
      TextView filecardAnswerTextEditor = rootView.findViewById(id);
      if (filecardAnswerTextEditor == null) {
        break missingId;
      }

      // No lookup is needed because this field is the root. The cast runs before the remaining
      // lookups, so a non-RelativeLayout root throws ClassCastException here even if later ids are
      // missing; id still holds filecardAnswerText_editor's value and is not used.
      RelativeLayout filecardEditForm = (RelativeLayout) rootView;

      id = R.id.filecardQuestionText_editor;
      TextView filecardQuestionTextEditor = rootView.findViewById(id);
      if (filecardQuestionTextEditor == null) {
        break missingId;
      }

      id = R.id.filecardTypeFlipper_editor;
      ViewFlipper filecardTypeFlipperEditor = rootView.findViewById(id);
      if (filecardTypeFlipperEditor == null) {
        break missingId;
      }

      id = R.id.multipleChoiceLinearLayout_editor;
      LinearLayout multipleChoiceLinearLayoutEditor = rootView.findViewById(id);
      if (multipleChoiceLinearLayoutEditor == null) {
        break missingId;
      }

      id = R.id.nextMultipleChoiceButton_editor;
      Button nextMultipleChoiceButtonEditor = rootView.findViewById(id);
      if (nextMultipleChoiceButtonEditor == null) {
        break missingId;
      }

      // findViewById checks the root before its children; if the root carried this id, the cast to
      // ScrollView on assignment would throw ClassCastException.
      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.showAnswerEditButton_editor;
      ImageButton showAnswerEditButtonEditor = rootView.findViewById(id);
      if (showAnswerEditButtonEditor == null) {
        break missingId;
      }

      id = R.id.showCribTextFieldButton_editor;
      ImageButton showCribTextFieldButtonEditor = rootView.findViewById(id);
      if (showCribTextFieldButtonEditor == null) {
        break missingId;
      }

      id = R.id.showMultipleChoiceEditButton_editor;
      ImageButton showMultipleChoiceEditButtonEditor = rootView.findViewById(id);
      if (showMultipleChoiceEditButtonEditor == null) {
        break missingId;
      }

      // The four BYEditorWebView lookups are typed by the assignment, so the inflated view under
      // each id must be an instance of BYEditorWebView or a ClassCastException is thrown.
      id = R.id.webviewAnswer;
      BYEditorWebView webviewAnswer = rootView.findViewById(id);
      if (webviewAnswer == null) {
        break missingId;
      }

      id = R.id.webviewCrib;
      BYEditorWebView webviewCrib = rootView.findViewById(id);
      if (webviewCrib == null) {
        break missingId;
      }

      // Like the others this view is required; there is no optional lookup, so the layout must
      // define all four web view ids.
      id = R.id.webviewFullScreenEditor;
      BYEditorWebView webviewFullScreenEditor = rootView.findViewById(id);
      if (webviewFullScreenEditor == null) {
        break missingId;
      }

      id = R.id.webviewQuestion;
      BYEditorWebView webviewQuestion = rootView.findViewById(id);
      if (webviewQuestion == null) {
        break missingId;
      }

      // Arguments must match the constructor's order; the four BYEditorWebView values at the end,
      // and the other repeated types such as the flippers, layouts and text views, would compile
      // if swapped yet bind the wrong views.
      return new ContentviewByfilecardWebviewFormBinding((RelativeLayout) rootView,
          cribFlipperEditor, cribTextFieldLinearLayoutEditor, fileCardEditLinearLayoutEditor,
          filecardAnswerTextEditor, filecardEditForm, filecardQuestionTextEditor,
          filecardTypeFlipperEditor, multipleChoiceLinearLayoutEditor, nextMultipleChoiceButtonEditor,
          scrollView, showAnswerEditButtonEditor, showCribTextFieldButtonEditor,
          showMultipleChoiceEditButtonEditor, webviewAnswer, webviewCrib, webviewFullScreenEditor,
          webviewQuestion);
    }
    // Only a break reaches this; id then holds the unfound view's id, which getResourceName turns
    // into its full resource name before the NullPointerException is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
