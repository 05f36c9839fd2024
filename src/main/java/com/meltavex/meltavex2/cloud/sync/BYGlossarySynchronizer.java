/*
 * Downloads the glossary table, using its own path as the download path; the flag stays false.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the glossary. */
public class BYGlossarySynchronizer extends BYTableSynchronizer {

    public BYGlossarySynchronizer() {
        super(BYSyncTable.glossary(), BYPaths.GLOSSARY, false);
    }
}
