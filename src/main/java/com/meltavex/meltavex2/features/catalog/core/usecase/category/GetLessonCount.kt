/*
 * Use case, called like a function, that returns one category's lesson count by delegating to
 * BYCategoryRepository.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.category

import com.meltavex.meltavex2.features.catalog.core.repository.categoryRepository.BYCategoryRepository

class GetLessonCount(private val byCategoryRepository: BYCategoryRepository) {

    suspend operator fun invoke(categoryId: Long): Int =
        byCategoryRepository.getLessonsCountForCategory(categoryId)
}
