package com.meltavex.meltavex2.model;

import java.io.Serializable;
/**
 * One gap of a cloze card: its answer, the uuid of the input it fills and what it belongs to.
 */
public class BYClozeInputItem implements Serializable {

    private long inputId;
    private long filecardId;
    private String answer;
    private String uuid;
    private String belongsTo;

    public long getInputId() {
        return inputId;
    }

    public void setInputId(long inputId) {
        this.inputId = inputId;
    }

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBelongsTo() {
        return belongsTo;
    }

    public void setBelongsTo(String belongsTo) {
        this.belongsTo = belongsTo;
    }
}
