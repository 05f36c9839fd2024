/*
 * Buffers edits to the six box probabilities and normalises them so they add up to 100 before
 * saving. The stored values are loaded at construction and after every commit, and
 * changeProbability records an edit per preference key. getCachedValue returns the edited value if
 * there is one, otherwise the stored one. commitChanges rescales the combined values, saves them
 * through the settings DAO and reloads, so edits between commits build up in memory only.
 */
package com.meltavex.meltavex2.ui;

import com.meltavex.meltavex2.persistence.db.BYDataManager;

public class BYProbabilityAdjuster {

    /**
     * Upper bound used during rounding correction; with five boxes at the minimum of 1, 95 is the
     * most the sixth can hold while the total stays at 100.
     */
    private static final int MAX_VALUE = 95;
    private static final int MIN_VALUE = 1;
    public static final int ADJUSTMETHOD_EQUAL_DISTRIBUTION = 0;

    private Integer[] oldValues;
    /**
     * One slot per box; null means the box has not been edited since the last load.
     */
    private Integer[] changedValues;
    private Integer[] newValues;

    private BYDataManager dataManager;

    /**
     * Filled from the key-set order of lmRandomBoxes, so index 0 is box_1_prob and index 5 is
     * box_6_prob; the array length matches the six keys exactly.
     */
    private static final String[] databaseKeys = new String[6];

    static {
        BYPowerConfigActivity.lmRandomBoxes.keySet().toArray(databaseKeys);
    }

    public BYProbabilityAdjuster(BYDataManager dataManager) {
        this.dataManager = dataManager;
        init();
    }

    /**
     * Runs at construction and after each commit, replacing the stored values and discarding any
     * pending edits.
     */
    private void init() {
        // Load existing values
        oldValues = new Integer[6];
        for (int i = 0; i < 6; i++) {
            oldValues[i] = dataManager.getSettingsDAO().loadIntegerValue(databaseKeys[i]);
        }

        changedValues = new Integer[6];
        newValues = new Integer[6];
    }

    public void changeProbability(String parameterName, int changedValue) {
        // The box number minus one gives the array index; a name that is not in the map yields
        // null, and unboxing it throws NullPointerException.
        int key = BYPowerConfigActivity.lmRandomBoxes.get(parameterName);
        changedValues[key - 1] = changedValue;
    }

    /**
     * Gives the edited value if there is one, otherwise the stored value; it is not rescaled.
     */
    public int getCachedValue(String parameterName) {
        Integer[] currentValues = getNewValues();
        int key = BYPowerConfigActivity.lmRandomBoxes.get(parameterName);
        return currentValues[key - 1];
    }

    public void commitChanges() {
        commitChanges(ADJUSTMETHOD_EQUAL_DISTRIBUTION);
    }

    public void commitChanges(int adjustMethod) {
        switch (adjustMethod) {
            case ADJUSTMETHOD_EQUAL_DISTRIBUTION:
                distributeEqually();
                break;
            // An unknown method returns before saving, so the pending edits stay buffered.
            default: //Dieser Block sollte nie erreicht sein
                return;
        }

        for (int i = 0; i < newValues.length; i++) {
            if (newValues[i] != null) {
                dataManager.getSettingsDAO().saveValue(newValues[i].intValue(), databaseKeys[i]);
            }
        }

        // Reloads so the saved values become the new baseline and the edits are cleared.
        init();
    }

    /**
     * Scales the values proportionally to a total of 100, truncating each result and raising it to
     * at least 1, then spreads the remainder one step per box. For six 1s, the multiplier is
     * 16.67, each value becomes 16, the total is 96, and four boxes get one more, giving
     * 17,17,17,17,16,16.
     */
    private void distributeEqually() {
        newValues = getNewValues();
        int sum = sumOfArray(newValues);
        if (sum == 100) {
            //Glueckwunsch! Alles super so!
            return;
        }
        float multiplicator = 100f / sum;

        int newSum = 0;
        for (int i = 0; i < oldValues.length; i++) {
            int toAdd = (int) (newValues[i] * multiplicator);
            if (toAdd < 1) toAdd = 1;
            newValues[i] = toAdd;
            newSum += toAdd;
        }

        // Spread the remaining difference so the values add up to 100
        int rest = 100 - newSum;

        // Entered when raising values to 1 pushed the total over 100; for 0,0,0,0,0,200 the first
        // pass gives 1,1,1,1,1,100, and only the last box can drop, ending at 95.
        while (rest < 0) {
            for (int i = 0; i < newValues.length; i++) {
                if (rest == 0) break;
                if (newValues[i] > MIN_VALUE) {
                    newValues[i]--;
                    rest++;
                }
            }
        }
        // Entered when truncation left the total below 100; each pass walks the boxes from the
        // first and repeats until the remainder is used up.
        while (rest > 0) {
            for (int i = 0; i < newValues.length; i++) {
                if (rest == 0) break;
                if (newValues[i] < MAX_VALUE) {
                    newValues[i]++;
                    rest--;
                }
            }
        }

    }

    /**
     * Builds a fresh array on each call, so callers can change the result without touching the
     * buffered edits.
     */
    private Integer[] getNewValues() {
        Integer[] newValues = new Integer[6];

        for (int i = 0; i < 6; i++) {
            newValues[i] = (changedValues[i] != null) ? changedValues[i] : oldValues[i];
        }

        return newValues;
    }

    private int sumOfArray(Integer[] array) {
        int sum = 0;
        for (int i = 0; i < array.length; i++) {
            sum += array[i];
        }
        return sum;
    }

}
