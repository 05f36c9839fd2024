package com.meltavex.meltavex2.model;

/**
 * The kinds of card the card editor makes.
 */
public enum BYFilecardType {
    UNSUPPORTED, TEXT, MULTIPLE_CHOICE
}
