package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

/**
 * Use this where any lesson is renamed
 * It schedules a delayed synchronization of the lesson
 */
class RenameLesson(private val byLessonRepository: BYLessonRepository) {

    suspend operator fun invoke(byLessonDataModel: BYLessonDataModel) {
        byLessonRepository.rename(byLessonDataModel)

        // Queued only after rename returns; each rename enqueues its own delayed request.
        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest()
    }
}
