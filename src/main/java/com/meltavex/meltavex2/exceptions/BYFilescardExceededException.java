package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the user has more cards than the server allows.
 */
public class BYFilescardExceededException extends Exception {

    public BYFilescardExceededException(String message) {
        super(message);
    }
}
