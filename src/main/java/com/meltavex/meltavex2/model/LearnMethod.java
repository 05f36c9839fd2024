package com.meltavex.meltavex2.model;

/**
 * The learn methods a learning session can be started with.
 */
public enum LearnMethod {
    POWER
}
