package com.meltavex.meltavex2.features.catalog.core.usecase.category

import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.categoryRepository.BYCategoryRepository

/**
 * Use this where a category is deleted with its lessons and cards.
 * It schedules a delayed synchronization of the change.
 */
class RemoveCategory(private val byCategoryRepository: BYCategoryRepository) {

    suspend operator fun invoke(category: BYCategoryDataModel) {
        byCategoryRepository.remove(category)

        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest()
    }
}
