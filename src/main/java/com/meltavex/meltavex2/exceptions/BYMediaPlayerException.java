package com.meltavex.meltavex2.exceptions;

/**
 * Thrown when a media file cannot be encrypted, decrypted or played; wraps the cause.
 */
public class BYMediaPlayerException extends Exception {

    public BYMediaPlayerException(Exception cause) {
        super(cause);
    }
}
