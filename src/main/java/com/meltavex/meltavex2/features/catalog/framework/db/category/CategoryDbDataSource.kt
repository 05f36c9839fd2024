/*
 * Serves category reads and writes from the local database through the category DAO taken from
 * MeltaVex2.dataManager(). Each write turns the incoming data model into an entity with
 * fromCategoryModel and hands it to one DAO call. Each read maps the loaded entities back with
 * toModel. So every stored lastModified is the time of the write call.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.category

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.categoryRepository.BYCategoryDataSource

class CategoryDbDataSource(context: Context) : BYCategoryDataSource {
    /**
     * Fetched once when the source is built and shared by every call after that.
     */
    val bYCategoryDaoKt: BYCategoryDaoKt = MeltaVex2.dataManager().categoryDAOKt

    override suspend fun rename(category: BYCategoryDataModel) {
        val categoryEntity = BYCategoryEntity.fromCategoryModel(
            category = category
        )
        bYCategoryDaoKt.renameCategory(categoryEntity)
    }

    override suspend fun remove(category: BYCategoryDataModel) {
        val categoryEntity = BYCategoryEntity.fromCategoryModel(
            category = category
        )
        bYCategoryDaoKt.deleteCategoryAndContent(categoryEntity)
    }

    override suspend fun getLessonsCountForCategory(categoryID: Long): Int {
        return bYCategoryDaoKt.getLessonsCount(categoryId = categoryID)
    }

    override suspend fun getAll(): MutableList<BYCategoryDataModel> {
        val categoriesEntity = bYCategoryDaoKt.loadCategories()
        // An empty list stays empty.
        return categoriesEntity.map { category -> category.toModel() }.toMutableList()
    }

    override suspend fun removeAll(categories: List<BYCategoryDataModel>) {
        // An empty input gives an empty entity list, which is still passed to deleteCategories.
        val categoryEntities = categories.map { categoryModel ->
            BYCategoryEntity.fromCategoryModel(categoryModel)
        }
        bYCategoryDaoKt.deleteCategories(categoryEntities)
    }

    override suspend fun addCategory(category: BYCategoryDataModel) {
        val categoryEntity = BYCategoryEntity.fromCategoryModel(category)
        bYCategoryDaoKt.saveCategory(categoryEntity)
    }
}
