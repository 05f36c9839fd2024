package com.meltavex.meltavex2.features.catalog.core.usecase.category

import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.categoryRepository.BYCategoryRepository

/**
 * All categories that are not deleted, in the repository's order.
 */
class GetAllCategories(private val byCategoryRepository: BYCategoryRepository) {

    suspend operator fun invoke(): MutableList<BYCategoryDataModel>? = byCategoryRepository.getAll()
}
