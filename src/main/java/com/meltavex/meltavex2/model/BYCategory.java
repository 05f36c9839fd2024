package com.meltavex.meltavex2.model;

/**
 * A category: the top level of the catalog. Exam and commercial categories come from the server.
 */
public class BYCategory extends BYContainerObject {

    private boolean examCategory;
    private boolean commercialCategory;

    @Override
    protected long getId() {
        return getCategoryId();
    }

    public boolean isExamCategory() {
        return examCategory;
    }

    public void setExamCategory(boolean examCategory) {
        this.examCategory = examCategory;
    }

    public boolean isCommercialCategory() {
        return commercialCategory;
    }

    public void setCommercialCategory(boolean commercialCategory) {
        this.commercialCategory = commercialCategory;
    }
}
