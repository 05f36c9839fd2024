package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLongTermMemory;
import com.meltavex.meltavex2.util.BYUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-term memory method: only the cards that are due (their box's day interval has passed
 * since they were last learned, see BYLongTermMemory; cards never learned are due) are asked, each
 * once, at most as many a day as the setting filecards_per_day_longterm allows (-1: no limit).
 */
public class BYLearnMethodLongTermMemory extends BYLearnMethod {

    private final List<BYFilecardRepresentation> dueFilecards = new ArrayList<>();
    private final BYLongTermMemory longTermMemory = new BYLongTermMemory();
    private final int remainingToday;

    protected BYLearnMethodLongTermMemory() {
        Integer perDay = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("filecards_per_day_longterm");
        if (perDay == null || perDay < 0) {
            remainingToday = Integer.MAX_VALUE;
        } else {
            remainingToday = Math.max(perDay - MeltaVex2.dataManager().getFilecardLearnMethodDAO()
                    .countLearnedSince(getLearnMethodId(), BYUtility.getCurrentLocalMidnightInMillis()), 0);
        }
    }

    @Override
    protected BYFilecardRepresentation nextFilecard() {
        BYFilecardRepresentation filecard = dueFilecards.isEmpty() ? null : dueFilecards.remove(0);
        setCurrentFilecard(filecard);
        return filecard;
    }

    @Override
    protected void insertFilecard(BYFilecardRepresentation filecardRepresentation) {
        if (filecardRepresentation == null || getInitialNumberOfFilecards() >= remainingToday) {
            return;
        }
        int box = filecardRepresentation.getBox();
        boolean due = box < 1 || BYUtility.addDays(BYUtility.getCurrentUTCMidnightDate(), 1).getTime()
                > longTermMemory.calculateNextDayWithMillis(filecardRepresentation);
        if (due && box <= BOX_COUNT) {
            getBox(Math.max(box, 1) - 1).add(filecardRepresentation);
            dueFilecards.add(filecardRepresentation);
            setInitialNumberOfFilecards(getInitialNumberOfFilecards() + 1);
        }
    }

    @Override
    public int getLearnMethodId() {
        return BYLearnMethodFactory.Method.LONG_TERM_MEMORY.getId();
    }
}
