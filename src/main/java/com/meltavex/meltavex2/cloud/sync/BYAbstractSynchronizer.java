package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/**
 * Loads one kind of data from the server into the database during the sync. A failure is thrown;
 * its type tells the sync which message to show.
 *
 * @param <T> what the server answered
 */
public abstract class BYAbstractSynchronizer<T> {

    public abstract T beginDownload(BYRESTConnector restConnector) throws Exception;
}
