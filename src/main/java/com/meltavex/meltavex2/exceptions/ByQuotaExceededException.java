package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the user's storage quota on the server is used up.
 */
public class ByQuotaExceededException extends Exception {

    public ByQuotaExceededException(String message) {
        super(message);
    }
}
