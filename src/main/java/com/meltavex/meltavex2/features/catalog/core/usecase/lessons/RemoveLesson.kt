package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

/**
 * Should only be used in all places, where a lesson must be deleted
 */
class RemoveLesson(private val byLessonRepository: BYLessonRepository) {

    suspend operator fun invoke(lesson: BYLessonDataModel) {

        byLessonRepository.remove(lesson)

        // Runs only once remove returns, so a delete that throws queues no sync.
        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest()
    }
}
