package com.meltavex.meltavex2.model;

import java.io.Serializable;

/**
 * What holds lessons: a category or a lesson. Two objects are equal when they are of the same kind
 * and have the same id.
 */
public abstract class BYContainerObject implements Serializable {

    private String name;
    private long categoryId;
    private Long cloudId;
    private boolean changed;
    private boolean deleted;
    private long lastModified;

    /** The id that identifies this object among those of its kind. */
    protected abstract long getId();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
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

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((BYContainerObject) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId());
    }

    /** Shown where the object stands in a list (spinners). */
    @Override
    public String toString() {
        return name;
    }
}
