package com.meltavex.meltavex2.logical.learnmethod;

/**
 * A message between the learning session screen and the learn method, passed on by
 * BYLearnController.sendMessage: the receiver (SCREEN or LEARN_METHOD) and what happened.
 */
public class BYMessage {

    /** Receivers. */
    public static final int SCREEN = 0;
    public static final int LEARN_METHOD = 1;

    /** To the learn method: the session has no card left to show. */
    public static final int NO_MORE_FILECARDS = 13347;
    /** To the learn method: the user wants the not known cards once more. */
    public static final int REPEAT_NOT_KNOWN = 4098;
    /** To the learn method: the user ends the session. */
    public static final int END_LEARNING = 22051;

    /** To the screen: the session ended with not known cards, which may be repeated. */
    public static final int FINISHED_WITH_NOT_KNOWN = 4;
    /** To the screen: the session ended with every card known. */
    public static final int FINISHED = 86196515;
    /** To the screen: close the session. */
    public static final int CLOSE = 5;

    private final int receiver;
    private final int messageId;

    public BYMessage(int receiver, int messageId) {
        this.receiver = receiver;
        this.messageId = messageId;
    }

    public int getReceiver() {
        return receiver;
    }

    public int getMessageId() {
        return messageId;
    }
}
