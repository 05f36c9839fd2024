/*
 * Checks that ticking the exam settings screen's random-order box changes the sequence type of the
 * exams the factory creates afterwards: ordered before the click, random after it.
 */
package com.meltavex.meltavex2.logical.learnmethod;

import static org.junit.Assert.assertEquals;

import android.preference.CheckBoxPreference;

import com.meltavex.meltavex2.settings.SettingsRows;
import com.meltavex.meltavex2.ui.BYExamConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exam settings screen: its order is the one the next exam asks the cards in. */
@RunWith(RobolectricTestRunner.class)
public class ExamSettingsTest {

    /**
     * The screen is built first so that its preferences exist before the first exam is made and
     * before the box is clicked.
     */
    @Test
    public void randomOrderBoxDecidesTheExamsOrder() {
        BYExamConfigActivity screen = Robolectric.buildActivity(BYExamConfigActivity.class).setup().get();
        // This is the baseline: an exam created before any click has the ordered sequence.
        assertEquals(BYLearnMethodExam.SequenceType.ORDERED,
                ((BYLearnMethodExam) new BYLearnMethodExamFactory().createLearnMethod()).sequenceType);

        // SettingsRows.click toggles the row the way a tap would, so the stored preference changes
        // and not only the view.
        SettingsRows.click(screen, BYExamConfigActivity.EXAM_RANDOM_ORDER);
        assertEquals(true, ((CheckBoxPreference) screen.findPreference(BYExamConfigActivity.EXAM_RANDOM_ORDER)).isChecked());
        // A new exam is created after the click, so the check covers what the factory picks up
        // when it builds an exam, not the state of an exam made earlier.
        assertEquals(BYLearnMethodExam.SequenceType.RANDOM,
                ((BYLearnMethodExam) new BYLearnMethodExamFactory().createLearnMethod()).sequenceType);
    }
}
