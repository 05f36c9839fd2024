package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The power method: a round asks each of its cards once. At most as many cards as the power
 * setting "cards in play at once" (activation_buffer_size) are in play; each card is drawn from
 * them by the box probabilities of the power settings (box_1_prob to box_6_prob), among the boxes
 * that hold cards in play, and the next card of the round takes its place. Cards never learned
 * count as box 1. After a round with not known cards, another round over those cards may follow.
 */
public class BYLearnMethodRandom extends BYLearnMethod {

    /** The setting's default, as the power settings screen has it. */
    private static final int DEFAULT_ACTIVATION_BUFFER_SIZE = 10;

    private final Random random;
    private final List<BYFilecardRepresentation> waitingFilecards = new ArrayList<>();
    private final List<BYFilecardRepresentation> filecardsInPlay = new ArrayList<>();
    private final List<BYFilecardRepresentation> notKnownFilecards = new ArrayList<>();

    protected BYLearnMethodRandom(Random random) {
        this.random = random;
    }

    @Override
    protected BYFilecardRepresentation nextFilecard() {
        int activationBufferSize = new BYSharedPreferences(MeltaVex2.applicationContext)
                .getInt("activation_buffer_size", DEFAULT_ACTIVATION_BUFFER_SIZE);
        while (!waitingFilecards.isEmpty() && filecardsInPlay.size() < activationBufferSize) {
            filecardsInPlay.add(waitingFilecards.remove(0));
        }
        int[] weights = new int[BOX_COUNT];
        int sum = 0;
        BYSettingsDAO settingsDAO = MeltaVex2.dataManager().getSettingsDAO();
        for (int i = 0; i < BOX_COUNT; i++) {
            if (!inPlay(i).isEmpty()) {
                Integer probability = settingsDAO.loadIntegerValue("box_" + (i + 1) + "_prob");
                weights[i] = Math.max(probability == null ? 0 : probability, 0);
                sum += weights[i];
            }
        }
        int boxIndex = -1;
        if (sum > 0) {
            int pick = random.nextInt(sum);
            for (int i = 0; i < BOX_COUNT; i++) {
                if (pick < weights[i]) {
                    boxIndex = i;
                    break;
                }
                pick -= weights[i];
            }
        } else {
            // all boxes with cards in play have probability 0: the lowest of them
            for (int i = 0; i < BOX_COUNT && boxIndex < 0; i++) {
                if (!inPlay(i).isEmpty()) {
                    boxIndex = i;
                }
            }
        }
        if (boxIndex < 0) {
            setCurrentFilecard(null);
            return null;
        }
        List<BYFilecardRepresentation> box = inPlay(boxIndex);
        BYFilecardRepresentation filecard = box.get(random.nextInt(box.size()));
        filecardsInPlay.remove(filecard);
        setCurrentFilecard(filecard);
        return filecard;
    }

    /** The cards in play that lie in the box (index 0 to 5). */
    private List<BYFilecardRepresentation> inPlay(int boxIndex) {
        List<BYFilecardRepresentation> filecards = new ArrayList<>();
        for (BYFilecardRepresentation filecard : filecardsInPlay) {
            if (getBox(boxIndex).contains(filecard)) {
                filecards.add(filecard);
            }
        }
        return filecards;
    }

    @Override
    protected void insertFilecard(BYFilecardRepresentation filecardRepresentation) {
        if (filecardRepresentation != null) {
            int box = Math.min(Math.max(filecardRepresentation.getBox(), 1), BOX_COUNT);
            getBox(box - 1).add(filecardRepresentation);
            waitingFilecards.add(filecardRepresentation);
            setInitialNumberOfFilecards(getInitialNumberOfFilecards() + 1);
        }
    }

    @Override
    protected void markCurrentFilecard(boolean markFilecardAsKnown) {
        if (!markFilecardAsKnown && getCurrentFilecard() != null) {
            notKnownFilecards.add(getCurrentFilecard());
        }
        super.markCurrentFilecard(markFilecardAsKnown);
    }

    @Override
    public void sendMessage(BYMessage message) {
        if (message.getMessageId() == BYMessage.NO_MORE_FILECARDS && getNotKnownCount() > 0) {
            // a round with not known cards may be followed by another one
            BYLearnController.getInstance().sendMessage(new BYMessage(BYMessage.SCREEN, BYMessage.FINISHED_WITH_NOT_KNOWN));
        } else if (message.getMessageId() == BYMessage.REPEAT_NOT_KNOWN) {
            // another round over the cards not known in this one
            BYLearnController.getInstance().initLearnSession();
            waitingFilecards.addAll(notKnownFilecards);
            notKnownFilecards.clear();
        } else {
            super.sendMessage(message);
        }
    }

    @Override
    public int getLearnMethodId() {
        return BYLearnMethodFactory.Method.RANDOM.getId();
    }
}
