package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when the server hides the cause of an error behind its default message; the reference
 * identifies the error on the server and is shown to the user.
 */
public class BYDefaultMaskedException extends Exception {

    private final String reference;

    public BYDefaultMaskedException(String message, String reference) {
        super(message);
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }
}
