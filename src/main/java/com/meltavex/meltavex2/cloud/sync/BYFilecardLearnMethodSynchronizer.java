package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the cards' learn method state (box, active). */
public class BYFilecardLearnMethodSynchronizer extends BYTableSynchronizer {

    public BYFilecardLearnMethodSynchronizer() {
        super(BYSyncTable.filecardLearnMethod(), BYPaths.FILE_CARD_METHOD_INFO_THIN, false);
    }
}
