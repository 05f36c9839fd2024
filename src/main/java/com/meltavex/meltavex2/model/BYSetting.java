/*
 * Plain holder of a key and its text value, with changed and lastModified as the sync state. No
 * field is checked.
 */
package com.meltavex.meltavex2.model;

import java.io.Serializable;
/**
 * A setting stored in the database as text under its key.
 */
public class BYSetting implements Serializable {

    private String key;
    /**
     * Whatever type a setting has, it is kept here as a string, so each reader must parse it.
     */
    private String value;
    private boolean changed;
    private long lastModified;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
