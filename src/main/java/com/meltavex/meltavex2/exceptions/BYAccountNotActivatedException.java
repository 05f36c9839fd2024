package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the user's account is not activated yet.
 */
public class BYAccountNotActivatedException extends Exception {

    public BYAccountNotActivatedException(String message) {
        super(message);
    }
}
