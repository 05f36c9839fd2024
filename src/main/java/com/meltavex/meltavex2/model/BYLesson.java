/*
 * Lessons sort through compareTo, which orders first by order id and then by the trimmed name,
 * ignoring case. getDisplayName supplies that name and turns a missing one into an empty string.
 * getId overrides the method of BYContainerObject so that it answers with lessonId.
 */
package com.meltavex.meltavex2.model;

/**
 * A lesson of a category, at the top level (parent lesson id 0) or below another lesson. A
 * multimedia lesson holds a media file (video, EPUB, attachment) instead of cards. Lessons sort by
 * their order id, then by name.
 */
public class BYLesson extends BYContainerObject implements Comparable<BYLesson> {

    private long lessonId;
    private long parentLessonId;
    private Long categoryCloudId;
    private Long parentLessonCloudId;
    private int orderId;
    private String mediaName;
    private boolean multimedia;
    private boolean isDemo;
    private long learnGroup_ref;
    private long learnGroupExam_ref;

    @Override
    protected long getId() {
        return lessonId;
    }

    /** The name as lists and titles show it. */
    public String getDisplayName() {
        // A null name becomes "", so compareTo never calls a method on null. Trimming also makes "
        // Math" sort together with "Math".
        return getName() == null ? "" : getName().trim();
    }

    @Override
    public int compareTo(BYLesson other) {
        if (orderId != other.orderId) {
            // Integer.compare is used instead of subtraction because it cannot overflow when order
            // ids are large and of opposite sign.
            return Integer.compare(orderId, other.orderId);
        }
        // A tie on order id falls to the name. With order id 1 on both, "apple" comes before
        // "Banana", and "math" against "Math" gives 0.
        return getDisplayName().compareToIgnoreCase(other.getDisplayName());
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public long getParentLessonId() {
        return parentLessonId;
    }

    public void setParentLessonId(long parentLessonId) {
        this.parentLessonId = parentLessonId;
    }

    public void setCategoryCloudId(Long categoryCloudId) {
        this.categoryCloudId = categoryCloudId;
    }

    public void setParentLessonCloudId(Long parentLessonCloudId) {
        this.parentLessonCloudId = parentLessonCloudId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public boolean isMultimedia() {
        return multimedia;
    }

    public void setMultimedia(boolean multimedia) {
        this.multimedia = multimedia;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public long getLearnGroup_ref() {
        return learnGroup_ref;
    }

    public void setLearnGroup_ref(long learnGroup_ref) {
        this.learnGroup_ref = learnGroup_ref;
    }

    public long getLearnGroupExam_ref() {
        return learnGroupExam_ref;
    }

    public void setLearnGroupExam_ref(long learnGroupExam_ref) {
        this.learnGroupExam_ref = learnGroupExam_ref;
    }
}
