/*
 * Drives the shared learn controller directly for the power, long-term and exam methods, with no
 * screens. Each test builds a fixture, adjusts boxes or settings, and calls initLearnController.
 * It then alternates nextFilecard and markCurrentFilecard and checks the ids drawn, the counts,
 * the rows found by SQL and the message ids the listener collected. The listener is installed
 * before every test and records ids in arrival order, so a sequence such as a finish with
 * not-known cards followed by a plain finish can be asserted. The int constants are the learn
 * method ids both the fixture and the controller take.
 */
package com.meltavex.meltavex2.learning;

import static com.meltavex.meltavex2.learning.LearnFixture.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.logical.learnmethod.BYMessage;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The three learn methods as the learn selection starts them through BYLearnController. */
@RunWith(RobolectricTestRunner.class)
public class LearnMethodsTest {

    private static final int POWER = 0;
    private static final int LONG_TERM = 1;
    private static final int EXAM = 2;
    /**
     * Milliseconds in one day, used to back-date last_learned values.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final List<Integer> messages = new ArrayList<>();
    /**
     * getInstance hands out one shared controller. Its state from initLearnController persists
     * between calls within a test, which the exam resume test relies on.
     */
    private final BYLearnController controller = BYLearnController.getInstance();

    @Before
    public void listen() {
        // Only the message id is kept, so assertions compare plain lists of ints.
        controller.setMessageListener(message -> messages.add(message.getMessageId()));
    }

    @Test
    public void powerRoundAsksEachCardOnceByBoxProbabilityAndStoresEachAnswer() {
        LearnFixture fixture = new LearnFixture(2, POWER);
        long drawn = fixture.cards.get(0).getFilecardId();
        long other = fixture.cards.get(1).getFilecardId();
        // Card 0 goes to box 3, last learned at time 1000. Card 1 gets no row and counts as new,
        // in box 1.
        LearnFixture.setBox(drawn, POWER, 3, 1000);
        // the new card (box 1) has probability 0: the card in box 3 is drawn first
        MeltaVex2.dataManager().getSettingsDAO().saveValue(0, "box_1_prob");
        // Both cards make up the session, whatever their boxes.
        controller.initLearnController(fixture.category, POWER, null, false);
        assertEquals(2, controller.getInitialNumberOfFilecards());

        assertEquals(drawn, controller.nextFilecard().getFilecardId());
        controller.markCurrentFilecard(true);
        // A known answer moves the card from box 3 to box 4.
        assertEquals(4, number("SELECT box FROM by_filecard_learn_method WHERE fk_filecard_id = ? AND fk_learn_method_id = ?",
                drawn, POWER));
        // each card once a round
        assertEquals(other, controller.nextFilecard().getFilecardId());
        controller.markCurrentFilecard(false);
        // A not-known answer leaves the new card in box 1.
        assertEquals(1, number("SELECT box FROM by_filecard_learn_method WHERE fk_filecard_id = ? AND fk_learn_method_id = ?",
                other, POWER));
        // A null from nextFilecard ends the round, and only then is the finish message sent.
        assertNull(controller.nextFilecard());

        // The known card leaves one changed history row. The other card's statistics count one not
        // known and no known, and the session statistic records one known and one not known.
        assertEquals(1, number("SELECT COUNT(*) FROM by_learn_history WHERE changed = 1 AND fk_filecard_id = ?", drawn));
        assertEquals(1, number("SELECT not_known_count FROM by_filecard_statistics WHERE known_count = 0 AND fk_filecard_id = ?",
                other));
        assertEquals(1, number("SELECT not_known FROM by_learn_session_statistic WHERE known = 1"));
        assertEquals(List.of(BYMessage.FINISHED_WITH_NOT_KNOWN), messages);

        // another round over the card not known
        controller.sendMessage(new BYMessage(BYMessage.LEARN_METHOD, BYMessage.REPEAT_NOT_KNOWN));
        // The repeat round holds only the card answered not known.
        assertEquals(other, controller.nextFilecard().getFilecardId());
        controller.markCurrentFilecard(true);
        assertNull(controller.nextFilecard());
    }

    @Test
    public void powerDrawsOnlyFromTheCardsInPlayAtOnce() {
        LearnFixture fixture = new LearnFixture(3, POWER);
        // Cards 1 and 2 go to box 3, so only card 0 stays new in box 1, whose probability is then
        // set to zero.
        LearnFixture.setBox(fixture.cards.get(1).getFilecardId(), POWER, 3, 1000);
        LearnFixture.setBox(fixture.cards.get(2).getFilecardId(), POWER, 3, 1000);
        MeltaVex2.dataManager().getSettingsDAO().saveValue(0, "box_1_prob");
        // "cards in play at once", stored as the power settings screen stores it
        new BYSharedPreferences(MeltaVex2.applicationContext).edit().putInt("activation_buffer_size", 1).apply();
        controller.initLearnController(fixture.category, POWER, null, false);
        // only the first card is in play: it is drawn although its box has probability 0
        assertEquals(fixture.cards.get(0).getFilecardId(), controller.nextFilecard().getFilecardId());
    }

    @Test
    public void longTermDaysDefaultToTheSettingsScreensDefaults() {
        LearnFixture fixture = new LearnFixture(1, LONG_TERM);
        // box 2, learned two days ago: due again after three days
        LearnFixture.setBox(fixture.cards.get(0).getFilecardId(), LONG_TERM, 2, System.currentTimeMillis() - 2 * DAY);
        // No day settings are saved before the start, so the count of 0 follows from the defaults
        // alone.
        controller.initLearnController(fixture.category, LONG_TERM, null);
        assertEquals(0, controller.getInitialNumberOfFilecards());
    }

    @Test
    public void longTermShowsOnlyDueCardsUpToTheDayLimit() {
        LearnFixture fixture = new LearnFixture(4, LONG_TERM);
        long now = System.currentTimeMillis();
        LearnFixture.setBox(fixture.cards.get(0).getFilecardId(), LONG_TERM, 3, now - DAY);      // due in 2 days
        LearnFixture.setBox(fixture.cards.get(1).getFilecardId(), LONG_TERM, 1, now - 3 * DAY);  // overdue
        LearnFixture.setBox(fixture.cards.get(2).getFilecardId(), LONG_TERM, 2, now - 5 * DAY);  // overdue
        // card 3 was never learned: due

        controller.initLearnController(fixture.category, LONG_TERM, null);
        // Cards 1, 2 and 3 are due, and card 0 is not, which gives 3.
        assertEquals(3, controller.getInitialNumberOfFilecards());
        Set<Long> shown = new HashSet<>();
        BYFilecardRepresentation card;
        // Every card is answered known until null. The ids go into a set, since the draw order is
        // not checked.
        while ((card = controller.nextFilecard()) != null) {
            shown.add(card.getFilecardId());
            controller.markCurrentFilecard(true);
        }
        assertEquals(Set.of(fixture.cards.get(1).getFilecardId(), fixture.cards.get(2).getFilecardId(),
                fixture.cards.get(3).getFilecardId()), shown);
        // No card was answered not known, so a single FINISHED is the only message.
        assertEquals(List.of(BYMessage.FINISHED), messages);

        // three cards learned today: a limit of four leaves one more for today, then nothing
        MeltaVex2.dataManager().getSettingsDAO().saveValue(4, "filecards_per_day_longterm");
        // Card 0 becomes due again by moving to box 1, three days back.
        LearnFixture.setBox(fixture.cards.get(0).getFilecardId(), LONG_TERM, 1, now - 3 * DAY);
        controller.initLearnController(fixture.category, LONG_TERM, null);
        // With a limit of 4 and three cards learned today, 4 - 3 = 1 card may still be asked.
        assertEquals(1, controller.getInitialNumberOfFilecards());
        controller.nextFilecard();
        // The answer, even a not-known one, counts as learned today, so the next start finds 4 - 4
        // = 0.
        controller.markCurrentFilecard(false);
        controller.initLearnController(fixture.category, LONG_TERM, null);
        assertEquals(0, controller.getInitialNumberOfFilecards());
    }

    @Test
    public void examResumesItsQueueAndRepeatsNotKnownCards() {
        LearnFixture fixture = new LearnFixture(3, EXAM);
        // No box rows exist, so the exam asks all three cards in order id order.
        controller.initLearnController(fixture.category, EXAM, null);
        assertEquals(fixture.cards.get(0).getFilecardId(), controller.nextFilecard().getFilecardId());
        controller.markCurrentFilecard(false);

        // the exam is left and started again: it goes on with the two cards not yet asked
        controller.initLearnController(fixture.category, EXAM, null);
        assertEquals(2, controller.getInitialNumberOfFilecards());
        // The queue kept in shared preferences holds the two cards not yet asked, and the restart
        // resumes from it.
        assertEquals(2, new SharedPreferencesUtil(MeltaVex2.applicationContext).getExamQueue().size());
        assertEquals(fixture.cards.get(1).getFilecardId(), controller.nextFilecard().getFilecardId());
        controller.markCurrentFilecard(false);
        // The third card, card 2, is answered known.
        controller.nextFilecard();
        controller.markCurrentFilecard(true);
        assertNull(controller.nextFilecard());
        // The resumed run had one not-known answer (card 1), so it ends with
        // FINISHED_WITH_NOT_KNOWN.
        assertEquals(List.of(BYMessage.FINISHED_WITH_NOT_KNOWN), messages);

        controller.sendMessage(new BYMessage(BYMessage.LEARN_METHOD, BYMessage.REPEAT_NOT_KNOWN));
        // Only card 1 comes back. Card 0's not-known answer belonged to the run that was left, so
        // the repeat covers only this run's misses.
        assertEquals(fixture.cards.get(1).getFilecardId(), controller.nextFilecard().getFilecardId());
        controller.markCurrentFilecard(true);
        assertNull(controller.nextFilecard());
        // The repeat round ends with all cards known, so FINISHED is appended after the earlier
        // message.
        assertEquals(List.of(BYMessage.FINISHED_WITH_NOT_KNOWN, BYMessage.FINISHED), messages);
    }
}
