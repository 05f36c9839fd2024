package com.meltavex.meltavex2.learning;

import static com.meltavex.meltavex2.learning.LearnFixture.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYClozeInputItem;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.ui.BYButtonRowViewFlipper;
import com.meltavex.meltavex2.ui.BYLearningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The session screen as the learn selection opens it (the controller set up, then the screen
 * started): each kind of card is shown, answered and marked, and the session ends with its result.
 */
@RunWith(RobolectricTestRunner.class)
public class BYLearningActivityTest {

    private static final int EXAM = 2;

    @Test
    public void eachKindOfCardIsShownAnsweredAndMarked() {
        LearnFixture fixture = new LearnFixture(1, EXAM);
        BYFilecardText vocab = new BYFilecardText();
        vocab.setQuestion("house");
        vocab.setAnswer("Haus");
        vocab.setVocabCard(true);
        BYFilecardMultipleChoice choiceCard = new BYFilecardMultipleChoice();
        choiceCard.setQuestion("What holds the DNA?");
        BYChoice right = new BYChoice();
        right.setAnswer("The nucleus");
        right.setRight(true);
        BYChoice wrong = new BYChoice();
        wrong.setAnswer("The wall");
        choiceCard.setChoices(new ArrayList<>(Arrays.asList(right, wrong)));
        BYFilecardCloze cloze = new BYFilecardCloze();
        cloze.setAnswer("Cells have a <input uuid=\"g1\"> membrane.");
        BYClozeInputItem gap = new BYClozeInputItem();
        gap.setUuid("g1");
        gap.setAnswer("plasma");
        Map<String, BYClozeInputItem> gaps = new HashMap<>();
        gaps.put("g1", gap);
        cloze.setClozedMap(gaps);
        int order = 1;
        for (BYFilecard card : Arrays.asList(vocab, choiceCard, cloze)) {
            card.setLessonId(fixture.lesson.getLessonId());
            card.setOrderId(order++);
            MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);
        }
        BYLearnController.getInstance().initLearnController(fixture.category, EXAM, null);
        BYLearningActivity activity = Robolectric.buildActivity(BYLearningActivity.class).setup().get();
        WebView question = activity.findViewById(R.id.learning_question_webview);
        WebView answer = activity.findViewById(R.id.learning_answer_webview);
        BYButtonRowViewFlipper rows = activity.findViewById(R.id.learning_buttonrow_viewswitcher);

        // the cards come in the order of the lesson: the text card first
        assertTrue(page(question).contains("Question 0"));
        activity.findViewById(R.id.learning_answer_button).performClick();
        assertTrue(page(answer).contains("Answer 0"));
        activity.findViewById(R.id.learning_known_button).performClick();

        // the vocabulary card: the answer is typed, with one slip
        assertEquals(View.VISIBLE, activity.findViewById(R.id.learning_vocab_input_view).getVisibility());
        ((EditText) activity.findViewById(R.id.learning_vocab_edit_text)).setText("Hauz");
        activity.findViewById(R.id.learning_vocab_submit_button).performClick();
        assertEquals(R.id.learning_buttonrow_vocab_still_correct, rows.getCurrentView().getId());
        activity.findViewById(R.id.learning_still_in_correct_continue_button).performClick();

        // the multiple-choice card: the wrong choice is picked
        assertTrue(page(question).contains("What holds the DNA?"));
        BYLearningActivity.PageInterface page =
                (BYLearningActivity.PageInterface) shadowOf(question).getJavascriptInterface("Learning");
        page.selectChoice(String.valueOf(wrong.getChoiceId()), true);
        activity.findViewById(R.id.learning_answer_button).performClick();
        assertTrue(page(answer).contains("wrongAnswer"));
        activity.findViewById(R.id.learning_notknown_button).performClick();

        // the cloze card: the gap is filled right
        assertTrue(page(question).contains("membrane"));
        page.setClozeAnswer("g1", "plasma");
        activity.findViewById(R.id.learning_answer_button).performClick();
        assertTrue(page(answer).contains("correctInput"));
        activity.findViewById(R.id.learning_known_button).performClick();

        assertEquals(2, number("SELECT COUNT(*) FROM by_filecard_learn_method WHERE box = 2"));
        assertEquals(2, number("SELECT COUNT(*) FROM by_filecard_learn_method WHERE box = 1"));
        assertEquals(4, number("SELECT COUNT(*) FROM by_learn_history"));

        // the session ends with its result; continue repeats the two not known cards
        assertEquals(R.id.learning_buttonrow_continue_learning, rows.getCurrentView().getId());
        assertTrue(page(question).contains("Not known: 2"));
        activity.findViewById(R.id.learning_continuelearning_button).performClick();
        ((EditText) activity.findViewById(R.id.learning_vocab_edit_text)).setText("Haus");
        activity.findViewById(R.id.learning_vocab_submit_button).performClick();
        activity.findViewById(R.id.learning_still_in_correct_continue_button).performClick();
        assertTrue(page(question).contains("What holds the DNA?"));
        activity.findViewById(R.id.learning_answer_button).performClick();
        activity.findViewById(R.id.learning_known_button).performClick();
        assertTrue(page(question).contains("Known: 2"));
        activity.findViewById(R.id.learning_continuelearning_button).performClick();
        assertTrue(activity.isFinishing());
    }

    private static String page(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
