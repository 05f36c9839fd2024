/*
 * Holds one category row in its database form and converts it to and from the category data model.
 * Flag fields pass through setFlag in both directions. toModel carries no isDefaultCategory or
 * deleted value. fromCategoryModel leaves isDefaultCategory at its default of 0 and stamps a fresh
 * lastModified rather than copying the model's.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.category

import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.framework.setFlag

data class BYCategoryEntity(
    var categoryId: Long,
    var isDefaultCategory: Int = 0,
    var name: String,
    var cloudId: Long? = null,
    var isChanged: Int,
    var deleted: Int = 0,
    var lastModified: Long,
    var lessonCount: Int = 0,
    var categoryType: CategoryType,
) {

    // Mapping to data model
    fun toModel(): BYCategoryDataModel {
        val isChangedValue = isChanged.setFlag()

        return BYCategoryDataModel(
            categoryId = categoryId,
            name = name,
            cloudId = cloudId,
            isChanged = isChangedValue,
            lastModified = lastModified,
            lessonCount = lessonCount,
            categoryType = categoryType
        )
    }

    companion object {
        // Mapping from data model
        fun fromCategoryModel(category: BYCategoryDataModel): BYCategoryEntity {
            val isChangedValue = category.isChanged.setFlag()
            // The model's isDeleted is kept in the entity's deleted column, but toModel does not
            // pass it back, so it is lost on the way out.
            val isDeletedValue = category.isDeleted.setFlag()

            // lastModified is read from the clock at conversion time, so converting the same model
            // twice gives two different timestamps.
            return BYCategoryEntity(
                categoryId = category.categoryId,
                name = category.name,
                lastModified = System.currentTimeMillis(),
                isChanged = isChangedValue,
                deleted = isDeletedValue,
                lessonCount = category.lessonCount,
                cloudId = category.cloudId,
                categoryType = category.categoryType
            )
        }
    }
}
