/*
 * Holds the fields that every kind of card shares. A subclass adds only its answer and reports its
 * kind through getSpec(), which returns one of the SPEC_ constants. Each field is read and written
 * through a plain getter and setter with no checks, so a null question or crib, or a negative
 * order id, is stored exactly as given. The local ids are primitives and read 0 until set, while
 * the cloud ids are boxed Longs that can stay null.
 */
package com.meltavex.meltavex2.model;

import java.io.Serializable;

/**
 * A card of a lesson: the question, the crib (hint) and its sync state. The subclasses hold the
 * answer of each kind of card; getSpec() gives the kind as the database stores it.
 */
public abstract class BYFilecard implements Serializable {

    /** The values of the column by_filecard.spec. */
    public static final int SPEC_TEXT = 0;
    public static final int SPEC_MULTIPLE_CHOICE = 1;
    public static final int SPEC_CLOZE = 2;

    /**
     * Local id, 0 until set, the same as lessonId.
     */
    private long filecardId;
    /**
     * Boxed so that it can be null, which a primitive long cannot be.
     */
    private Long cloudId;
    private long lessonId;
    private Long lessonCloudId;
    private String question;
    private String crib;
    private int orderId;
    /**
     * changed, deleted and lastModified form the sync state. No setter here updates any of the
     * others, so the caller must set each one.
     */
    private boolean changed;
    private boolean deleted;
    private long lastModified;
    private boolean shared;
    private boolean shareable;
    /**
     * This sits on the base class, so a card of any kind can carry the flag, not only a text card.
     */
    private boolean vocabCard;
    /**
     * BYFilecardRepresentation holds its own copy of this flag, and nothing here keeps the two in
     * step.
     */
    private boolean favourite;

    /** The kind of card, as stored in by_filecard.spec. */
    public abstract int getSpec();

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public Long getLessonCloudId() {
        return lessonCloudId;
    }

    public void setLessonCloudId(Long lessonCloudId) {
        this.lessonCloudId = lessonCloudId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCrib() {
        return crib;
    }

    public void setCrib(String crib) {
        this.crib = crib;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public boolean isVocabCard() {
        return vocabCard;
    }

    public void setVocabCard(boolean vocabCard) {
        this.vocabCard = vocabCard;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
