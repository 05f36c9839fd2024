package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the server is in maintenance mode.
 */
public class BYMaintenanceModeException extends Exception {

    public BYMaintenanceModeException(String message) {
        super(message);
    }
}
