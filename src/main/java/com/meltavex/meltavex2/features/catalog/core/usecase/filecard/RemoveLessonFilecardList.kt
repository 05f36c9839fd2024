package com.meltavex.meltavex2.features.catalog.core.usecase.filecard

import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.features.catalog.core.repository.filecardRepository.BYFilecardRepository

/**
 * Use this where a selection of lessons and cards is deleted.
 * It schedules a delayed synchronization of the change.
 */
class RemoveLessonFilecardList(private val byFilecardRepository: BYFilecardRepository) {

    suspend operator fun invoke(list: List<Any>) {
        byFilecardRepository.removeLessonFilecardList(list)

        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest()
    }
}
