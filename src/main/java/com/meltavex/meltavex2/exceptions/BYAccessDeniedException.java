package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the server denies this user access.
 */
public class BYAccessDeniedException extends Exception {

    public BYAccessDeniedException(String message) {
        super(message);
    }
}
