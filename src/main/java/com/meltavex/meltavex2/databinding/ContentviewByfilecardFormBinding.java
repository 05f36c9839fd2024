/*
 * Binds a form under a ScrollView root that holds thirteen required child views. inflate creates
 * the tree and passes it to bind, which resolves each child by id in the order of the fields,
 * stops at the first absent one and throws with its resource name. Only when all thirteen are
 * found is the holder built, so callers never see a partly filled binding.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewByfilecardFormBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same view bind received, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ViewFlipper cribFlipper;

  @NonNull
  public final LinearLayout cribTextFieldLinearLayout;

  @NonNull
  public final LinearLayout fileCardEditLinearLayout;

  @NonNull
  public final TextView filecardAnswerText;

  @NonNull
  public final ViewFlipper filecardTypeFlipper;

  @NonNull
  public final LinearLayout multipleChoiceLinearLayout;

  @NonNull
  public final Button nextMultipleChoiceButton;

  @NonNull
  public final ImageButton showAnswerEditButton;

  @NonNull
  public final ImageButton showCribTextFieldButton;

  @NonNull
  public final ImageButton showMultipleChoiceEditButton;

  @NonNull
  public final EditText textfieldAnswer;

  @NonNull
  public final EditText textfieldCrib;

  @NonNull
  public final EditText textfieldQuestion;

  /**
   * Stores references without checking them; the only call is in bind, after every lookup has
   * succeeded.
   */
  private ContentviewByfilecardFormBinding(@NonNull ScrollView rootView,
      @NonNull ViewFlipper cribFlipper, @NonNull LinearLayout cribTextFieldLinearLayout,
      @NonNull LinearLayout fileCardEditLinearLayout, @NonNull TextView filecardAnswerText,
      @NonNull ViewFlipper filecardTypeFlipper, @NonNull LinearLayout multipleChoiceLinearLayout,
      @NonNull Button nextMultipleChoiceButton, @NonNull ImageButton showAnswerEditButton,
      @NonNull ImageButton showCribTextFieldButton, @NonNull ImageButton showMultipleChoiceEditButton,
      @NonNull EditText textfieldAnswer, @NonNull EditText textfieldCrib,
      @NonNull EditText textfieldQuestion) {
    this.rootView = rootView;
    this.cribFlipper = cribFlipper;
    this.cribTextFieldLinearLayout = cribTextFieldLinearLayout;
    this.fileCardEditLinearLayout = fileCardEditLinearLayout;
    this.filecardAnswerText = filecardAnswerText;
    this.filecardTypeFlipper = filecardTypeFlipper;
    this.multipleChoiceLinearLayout = multipleChoiceLinearLayout;
    this.nextMultipleChoiceButton = nextMultipleChoiceButton;
    this.showAnswerEditButton = showAnswerEditButton;
    this.showCribTextFieldButton = showCribTextFieldButton;
    this.showMultipleChoiceEditButton = showMultipleChoiceEditButton;
    this.textfieldAnswer = textfieldAnswer;
    this.textfieldCrib = textfieldCrib;
    this.textfieldQuestion = textfieldQuestion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewByfilecardFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewByfilecardFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attachment happens through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.contentview_byfilecard_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewByfilecardFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found;
      // for example, if only textfieldCrib is missing, the first eleven lookups succeed, the
      // twelfth breaks, and the message names that id.
      id = R.id.cribFlipper;
      // findViewById casts to the declared type on assignment, so a view of the wrong class under
      // this id throws ClassCastException instead of taking the missing path.
      ViewFlipper cribFlipper = rootView.findViewById(id);
      if (cribFlipper == null) {
        break missingId;
      }

      id = R.id.cribTextFieldLinearLayout;
      LinearLayout cribTextFieldLinearLayout = rootView.findViewById(id);
      if (cribTextFieldLinearLayout == null) {
        break missingId;
      }

      id = R.id.fileCardEditLinearLayout;
      LinearLayout fileCardEditLinearLayout = rootView.findViewById(id);
      if (fileCardEditLinearLayout == null) {
        break missingId;
      }

      id = R.id.filecardAnswerText;
      TextView filecardAnswerText = rootView.findViewById(id);
      if (filecardAnswerText == null) {
        break missingId;
      }

      id = R.id.filecardTypeFlipper;
      ViewFlipper filecardTypeFlipper = rootView.findViewById(id);
      if (filecardTypeFlipper == null) {
        break missingId;
      }

      id = R.id.multipleChoiceLinearLayout;
      LinearLayout multipleChoiceLinearLayout = rootView.findViewById(id);
      if (multipleChoiceLinearLayout == null) {
        break missingId;
      }

      id = R.id.nextMultipleChoiceButton;
      Button nextMultipleChoiceButton = rootView.findViewById(id);
      if (nextMultipleChoiceButton == null) {
        break missingId;
      }

      // Three ImageButton lookups follow that differ only by id, so each id must stay paired with
      // its own variable.
      id = R.id.showAnswerEditButton;
      ImageButton showAnswerEditButton = rootView.findViewById(id);
      if (showAnswerEditButton == null) {
        break missingId;
      }

      id = R.id.showCribTextFieldButton;
      ImageButton showCribTextFieldButton = rootView.findViewById(id);
      if (showCribTextFieldButton == null) {
        break missingId;
      }

      id = R.id.showMultipleChoiceEditButton;
      ImageButton showMultipleChoiceEditButton = rootView.findViewById(id);
      if (showMultipleChoiceEditButton == null) {
        break missingId;
      }

      id = R.id.textfieldAnswer;
      EditText textfieldAnswer = rootView.findViewById(id);
      if (textfieldAnswer == null) {
        break missingId;
      }

      id = R.id.textfieldCrib;
      EditText textfieldCrib = rootView.findViewById(id);
      if (textfieldCrib == null) {
        break missingId;
      }

      id = R.id.textfieldQuestion;
      EditText textfieldQuestion = rootView.findViewById(id);
      if (textfieldQuestion == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Several views share a type (three
      // LinearLayouts, three ImageButtons, three EditTexts), so a swap among them would compile
      // and bind the wrong view. The ScrollView cast here throws ClassCastException if the root is
      // some other class.
      return new ContentviewByfilecardFormBinding((ScrollView) rootView, cribFlipper,
          cribTextFieldLinearLayout, fileCardEditLinearLayout, filecardAnswerText,
          filecardTypeFlipper, multipleChoiceLinearLayout, nextMultipleChoiceButton,
          showAnswerEditButton, showCribTextFieldButton, showMultipleChoiceEditButton,
          textfieldAnswer, textfieldCrib, textfieldQuestion);
    }
    // Reached only by a break, with id holding the unfound view's id; the thrown type is
    // NullPointerException, so callers that handle missing views must catch that.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
