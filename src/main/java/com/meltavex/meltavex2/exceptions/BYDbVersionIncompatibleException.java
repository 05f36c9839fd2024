package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the server does not serve this app's database version.
 */
public class BYDbVersionIncompatibleException extends Exception {

    public BYDbVersionIncompatibleException(String message) {
        super(message);
    }
}
