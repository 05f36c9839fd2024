package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

/**
 * Asks the server for a sharing link of the lesson; a failure is thrown with the server's message.
 */
class ShareLesson(private val byLessonRepository: BYLessonRepository) {

    suspend operator fun invoke(lesson: BYLessonDataModel): String = byLessonRepository.shareLesson(lesson)
}
