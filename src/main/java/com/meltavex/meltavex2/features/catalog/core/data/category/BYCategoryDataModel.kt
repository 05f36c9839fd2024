/*
 * Serializable, mutable category record whose commercial and exam flags are derived from
 * categoryType rather than stored.
 */
package com.meltavex.meltavex2.features.catalog.core.data.category

import java.io.Serializable

class BYCategoryDataModel(

        var categoryId: Long = 0,
        var isOnActionModeSelected: Boolean = false,
        var name: String,
        var cloudId: Long? = null,
        var isChanged: Boolean,
        var isDeleted: Boolean = false,
        var lastModified: Long,
        var lessonCount: Int = 0,
        var categoryType: CategoryType

) : Serializable {
    /**
     * Computed on each read, so changing categoryType updates both flags at once.
     */
    val isCommercial: Boolean get() = categoryType == CategoryType.COMMERCIAL
    val isExam: Boolean get() = categoryType == CategoryType.EXAM
}
