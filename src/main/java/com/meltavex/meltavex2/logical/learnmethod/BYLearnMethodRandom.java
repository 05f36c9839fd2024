package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;

import java.util.List;
import java.util.Random;

/**
 * The power method: each card is drawn from a box chosen by the box probabilities of the power
 * settings (box_1_prob to box_6_prob), among the boxes that hold cards. Cards never learned count
 * as box 1. A session round shows as many cards as the session holds; after a round with not
 * known cards, another round may follow.
 */
public class BYLearnMethodRandom extends BYLearnMethod {

    private final Random random;
    private int drawnFilecards = 0;

    protected BYLearnMethodRandom(Random random) {
        this.random = random;
    }

    @Override
    protected BYFilecardRepresentation nextFilecard() {
        if (drawnFilecards >= getInitialNumberOfFilecards()) {
            setCurrentFilecard(null);
            return null;
        }
        int[] weights = new int[BOX_COUNT];
        int sum = 0;
        BYSettingsDAO settingsDAO = MeltaVex2.dataManager().getSettingsDAO();
        for (int i = 0; i < BOX_COUNT; i++) {
            if (!getBox(i).isEmpty()) {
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
            // all boxes with cards have probability 0: the lowest of them
            for (int i = 0; i < BOX_COUNT && boxIndex < 0; i++) {
                if (!getBox(i).isEmpty()) {
                    boxIndex = i;
                }
            }
        }
        if (boxIndex < 0) {
            setCurrentFilecard(null);
            return null;
        }
        List<BYFilecardRepresentation> box = getBox(boxIndex);
        BYFilecardRepresentation filecard = box.get(random.nextInt(box.size()));
        drawnFilecards++;
        setCurrentFilecard(filecard);
        return filecard;
    }

    @Override
    protected void insertFilecard(BYFilecardRepresentation filecardRepresentation) {
        if (filecardRepresentation != null) {
            int box = Math.min(Math.max(filecardRepresentation.getBox(), 1), BOX_COUNT);
            getBox(box - 1).add(filecardRepresentation);
            setInitialNumberOfFilecards(getInitialNumberOfFilecards() + 1);
        }
    }

    @Override
    public void sendMessage(BYMessage message) {
        if (message.getMessageId() == BYMessage.NO_MORE_FILECARDS && getNotKnownCount() > 0) {
            // a round with not known cards may be followed by another one
            BYLearnController.getInstance().sendMessage(new BYMessage(BYMessage.SCREEN, BYMessage.FINISHED_WITH_NOT_KNOWN));
        } else if (message.getMessageId() == BYMessage.REPEAT_NOT_KNOWN) {
            // another round over the same cards
            BYLearnController.getInstance().initLearnSession();
            drawnFilecards = 0;
        } else {
            super.sendMessage(message);
        }
    }

    @Override
    public int getLearnMethodId() {
        return BYLearnMethodFactory.Method.RANDOM.getId();
    }
}
