/*
 * Deletes a batch of lessons through the repository in one call, then queues a delayed one-time
 * sync.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository

/**
 * Should only be used in all places, where lessons must be deleted
 */
class RemoveLessons(private val byLessonRepository: BYLessonRepository) {

    suspend operator fun invoke(lessons: MutableList<BYLessonDataModel>) {
        byLessonRepository.removeList(lessons)

        // Runs only after removeList returns, so an exception there skips scheduling, and one
        // request covers the whole batch.
        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest()
    }
}
