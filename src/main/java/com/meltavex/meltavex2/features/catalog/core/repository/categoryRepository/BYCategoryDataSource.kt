/*
 * Suspending contract for category storage: list, add, rename, remove one or many, and count
 * lessons per category id, so callers must run inside a coroutine.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.categoryRepository

import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel

interface BYCategoryDataSource {

    suspend fun getAll(): MutableList<BYCategoryDataModel>
    suspend fun removeAll(categories: List<BYCategoryDataModel>)
    suspend fun addCategory(category: BYCategoryDataModel)
    suspend fun getLessonsCountForCategory(categoryID: Long): Int
    suspend fun remove(category: BYCategoryDataModel)
    suspend fun rename(category: BYCategoryDataModel)
}
