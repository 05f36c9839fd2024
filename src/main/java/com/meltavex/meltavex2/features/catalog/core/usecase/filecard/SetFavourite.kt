package com.meltavex.meltavex2.features.catalog.core.usecase.filecard

import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.filecardRepository.BYFilecardRepository

/**
 * Use this where a card is marked as favourite or unmarked.
 * It schedules a delayed synchronization of the change.
 */
class SetFavourite(private val byFilecardRepository: BYFilecardRepository) {

    suspend operator fun invoke(filecard: BYFilecardDataModel) {
        byFilecardRepository.setFavourite(filecard)

        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest()
    }
}
