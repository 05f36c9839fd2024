/*
 * Returns the count that the repository's getFileCardCountForLessons gives for one lesson id,
 * unchanged, suspending until the repository answers.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

class GetFileCardCount(val byLessonRepository: BYLessonRepository) {
    suspend operator fun invoke(lessonId: Long): Int {
        return byLessonRepository.getFileCardCountForLessons(lessonId)
    }
}
