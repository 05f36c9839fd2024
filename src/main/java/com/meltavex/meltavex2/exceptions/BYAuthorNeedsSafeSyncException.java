package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when an author's content may only be synchronised with the safe-sync right.
 */
public class BYAuthorNeedsSafeSyncException extends Exception {

    public BYAuthorNeedsSafeSyncException(String message) {
        super(message);
    }
}
