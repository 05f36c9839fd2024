/*
 * Plain holder for one media file, with no checks between its fields. It carries both a card id
 * and a lesson id. Its sync fields changed, deleted and lastModified follow the same pattern as in
 * BYFilecard. The local ids are primitives and read 0 until set, while cloudId is a boxed Long
 * that can stay null.
 */
package com.meltavex.meltavex2.model;

import java.io.Serializable;
/**
 * A media file of a card or of a multimedia lesson: the stored file name, the original name (which gives the type), the type and its sync state.
 */
public class BYMedia implements Serializable {

    private long mediaId;
    private long filecardId;
    private long lessonId;
    private Long cloudId;
    /**
     * The name the file is stored under, kept apart from originalName. Both are stored exactly as
     * given.
     */
    private String filename;
    private String originalName;
    /**
     * Set on its own. Nothing here derives it from originalName or checks that the two agree.
     */
    private String type;
    private boolean changed;
    private boolean deleted;
    private long lastModified;

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
