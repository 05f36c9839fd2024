/*
 * Pairs the lesson table with its thin download path; the flag stays false instead of following an
 * empty table.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the user's lessons. */
public class BYLessonSynchronizer extends BYTableSynchronizer {

    public BYLessonSynchronizer() {
        super(BYSyncTable.lesson(), BYPaths.LESSON_THIN, false);
    }
}
