package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

/**
 * Whether the lesson, its cards and its sub-lessons are all synchronized, so that it can be shared.
 */
class IsShareable(private val byLessonRepository: BYLessonRepository) {

    suspend operator fun invoke(lesson: BYLessonDataModel): Boolean = byLessonRepository.isShareable(lesson)
}
