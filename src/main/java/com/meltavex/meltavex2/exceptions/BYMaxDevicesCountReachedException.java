package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the user's account is used on as many devices as it may be.
 */
public class BYMaxDevicesCountReachedException extends Exception {

    public BYMaxDevicesCountReachedException(String message) {
        super(message);
    }
}
