package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

/**
 * Should be used in all places, where a new lesson is created
 */
class AddLesson(private val byLessonRepository: BYLessonRepository) {

    suspend operator fun invoke(byLessonDataModel: BYLessonDataModel) {

        byLessonRepository.addLesson(byLessonDataModel)

        // Runs only after addLesson returns; if it throws, no sync is queued for the new lesson.
        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest()
    }
}
