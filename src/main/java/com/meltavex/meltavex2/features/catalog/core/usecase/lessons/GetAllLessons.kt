package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

/**
 * The lessons of a category below the lesson fkLessonId (0 for the category's top level).
 */
class GetAllLessons(private val byLessonRepository: BYLessonRepository) {

    suspend operator fun invoke(categoryId: Long, fkLessonId: Long, isCommercial: Boolean, isExam: Boolean): List<BYLessonDataModel> =
        byLessonRepository.getAll(categoryId, fkLessonId, isCommercial, isExam)
}
