/*
 * Thin wrapper over a BYCategoryDataSource: each suspending method passes its argument unchanged
 * and returns the source's result, so storage behaviour and any errors come from the injected
 * source.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.categoryRepository

import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel

class BYCategoryRepository(
    private val dataSource: BYCategoryDataSource
) {

    suspend fun getAll(): MutableList<BYCategoryDataModel> {
        return dataSource.getAll()
    }

    /**
     * Calls the source's removeAll, so the whole list is removed in one call.
     */
    suspend fun removeCategories(categories: List<BYCategoryDataModel>) {
        dataSource.removeAll(categories)
    }

    suspend fun addCategory(category: BYCategoryDataModel) {
        dataSource.addCategory(category)
    }

    suspend fun getLessonsCountForCategory(categoryID: Long): Int {
        return dataSource.getLessonsCountForCategory(categoryID)
    }

    suspend fun remove(category: BYCategoryDataModel) {
        dataSource.remove(category)
    }

    suspend fun rename(category: BYCategoryDataModel) {
        dataSource.rename(category)
    }
}
