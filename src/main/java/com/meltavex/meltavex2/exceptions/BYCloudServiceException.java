package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when a server call failed; the message tells why.
 */
public class BYCloudServiceException extends Exception {

    public BYCloudServiceException(String message) {
        super(message);
    }
}
