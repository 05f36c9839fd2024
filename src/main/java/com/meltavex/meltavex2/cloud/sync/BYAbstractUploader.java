package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/**
 * Sends one kind of data that changed on the device to the server during the sync. A failure is
 * thrown; its type tells the sync which message to show.
 *
 * @param <T> what the server answered
 */
public abstract class BYAbstractUploader<T> {

    public abstract T beginUpload(BYRESTConnector restConnector) throws Exception;
}
