/*
 * Binds the main learning screen: a ConstraintLayout root holding two BYWebView instances, a
 * bottom button bar, a BYButtonRowViewFlipper, a BYFilecardViewSwitcher and a vocab input group
 * made of a LinearLayout, an EditText and an ImageButton. bind looks up all eight children in a
 * fixed order, reusing the one id variable, and breaks out at the first null so the exception
 * names exactly that view. Only when every lookup succeeds is the root cast and the holder built,
 * so callers always receive all fields non-null.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYButtonRowViewFlipper;
import com.meltavex.meltavex2.ui.BYFilecardViewSwitcher;
import com.meltavex.meltavex2.ui.BYWebView;

public final class ContentviewLearningBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BYWebView learningAnswerWebview;

    @NonNull
    public final LinearLayout learningBottomButtonBar;

    /**
     * The cast in bind requires the view under learning_buttonrow_viewswitcher to be a
     * BYButtonRowViewFlipper or a subclass.
     */
    @NonNull
    public final BYButtonRowViewFlipper learningButtonrowViewswitcher;

    /**
     * The cast in bind requires the view under learning_filecard_viewswitcher to be a
     * BYFilecardViewSwitcher or a subclass.
     */
    @NonNull
    public final BYFilecardViewSwitcher learningFilecardViewswitcher;

    @NonNull
    public final BYWebView learningQuestionWebview;

    @NonNull
    public final EditText learningVocabEditText;

    @NonNull
    public final LinearLayout learningVocabInputView;

    @NonNull
    public final ImageButton learningVocabSubmitButton;

    /**
     * Private, and called only from bind after all eight lookups succeed, so no instance is ever
     * built with a missing view.
     */
    private ContentviewLearningBinding(@NonNull ConstraintLayout rootView,
            @NonNull BYWebView learningAnswerWebview,
            @NonNull LinearLayout learningBottomButtonBar,
            @NonNull BYButtonRowViewFlipper learningButtonrowViewswitcher,
            @NonNull BYFilecardViewSwitcher learningFilecardViewswitcher,
            @NonNull BYWebView learningQuestionWebview, @NonNull EditText learningVocabEditText,
            @NonNull LinearLayout learningVocabInputView,
            @NonNull ImageButton learningVocabSubmitButton) {
        this.rootView = rootView;
        this.learningAnswerWebview = learningAnswerWebview;
        this.learningBottomButtonBar = learningBottomButtonBar;
        this.learningButtonrowViewswitcher = learningButtonrowViewswitcher;
        this.learningFilecardViewswitcher = learningFilecardViewswitcher;
        this.learningQuestionWebview = learningQuestionWebview;
        this.learningVocabEditText = learningVocabEditText;
        this.learningVocabInputView = learningVocabInputView;
        this.learningVocabSubmitButton = learningVocabSubmitButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating without a parent: the root gets no parent-derived layout params and
     * stays detached.
     */
    @NonNull
    public static ContentviewLearningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentviewLearningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the layout root itself, which bind needs;
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.contentview_learning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentviewLearningBinding bind(@NonNull View rootView) {
        // Each lookup stores its id here first, so after a break the value identifies the one view
        // that returned null.
        int id;
        missingId: {
            // Lookup order matters only for the message: if several views are absent, the
            // exception reports the first in this sequence, starting with the answer web view.
            id = R.id.learning_answer_webview;
            BYWebView learningAnswerWebview = (BYWebView) rootView.findViewById(id);
            if (learningAnswerWebview == null) {
                break missingId;
            }

            id = R.id.learning_bottom_button_bar;
            LinearLayout learningBottomButtonBar = (LinearLayout) rootView.findViewById(id);
            if (learningBottomButtonBar == null) {
                break missingId;
            }

            id = R.id.learning_buttonrow_viewswitcher;
            // A view that exists under this id but has another type throws ClassCastException
            // here, not the missing-view error; the same holds for every cast below.
            BYButtonRowViewFlipper learningButtonrowViewswitcher = (BYButtonRowViewFlipper) rootView.findViewById(id);
            if (learningButtonrowViewswitcher == null) {
                break missingId;
            }

            id = R.id.learning_filecard_viewswitcher;
            BYFilecardViewSwitcher learningFilecardViewswitcher = (BYFilecardViewSwitcher) rootView.findViewById(id);
            if (learningFilecardViewswitcher == null) {
                break missingId;
            }

            id = R.id.learning_question_webview;
            BYWebView learningQuestionWebview = (BYWebView) rootView.findViewById(id);
            if (learningQuestionWebview == null) {
                break missingId;
            }

            id = R.id.learning_vocab_edit_text;
            EditText learningVocabEditText = (EditText) rootView.findViewById(id);
            if (learningVocabEditText == null) {
                break missingId;
            }

            id = R.id.learning_vocab_input_view;
            LinearLayout learningVocabInputView = (LinearLayout) rootView.findViewById(id);
            if (learningVocabInputView == null) {
                break missingId;
            }

            id = R.id.learning_vocab_submit_button;
            ImageButton learningVocabSubmitButton = (ImageButton) rootView.findViewById(id);
            if (learningVocabSubmitButton == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all eight lookups succeed, so a
            // wrong root type shows up only when every child is present.
            return new ContentviewLearningBinding((ConstraintLayout) rootView,
                    learningAnswerWebview, learningBottomButtonBar, learningButtonrowViewswitcher,
                    learningFilecardViewswitcher, learningQuestionWebview, learningVocabEditText,
                    learningVocabInputView, learningVocabSubmitButton);
        }
        // Gives the full resource name for the message, for example
        // "com.meltavex.meltavex2:id/learning_vocab_edit_text".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
