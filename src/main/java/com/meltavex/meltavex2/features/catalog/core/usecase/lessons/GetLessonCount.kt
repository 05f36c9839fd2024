/*
 * Returns the count that the repository's getLessonsCountForLesson gives for the given lesson id,
 * passing it through unchanged.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

class GetLessonCount(val byLessonRepository: BYLessonRepository) {
    suspend operator fun invoke(lessonId: Long): Int {
        return byLessonRepository.getLessonsCountForLesson(lessonId)
    }
}
