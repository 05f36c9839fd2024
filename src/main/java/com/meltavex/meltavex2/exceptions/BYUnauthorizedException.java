package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the server refuses the user's credentials.
 */
public class BYUnauthorizedException extends Exception {

    public BYUnauthorizedException(String message) {
        super(message);
    }
}
