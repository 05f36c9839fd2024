package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the user has not accepted the current terms.
 */
public class BYAgbNotAcceptedException extends Exception {

    public BYAgbNotAcceptedException(String message) {
        super(message);
    }
}
