package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when a lesson cannot be shared.
 */
public class BYSharingException extends Exception {

    public BYSharingException(String message) {
        super(message);
    }
}
