package com.meltavex.meltavex2.features.catalog.core.usecase.category

import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.categoryRepository.BYCategoryRepository

/**
 * Use this where several categories are deleted at once.
 * It schedules a delayed synchronization of the change.
 */
class RemoveCategories(private val byCategoryRepository: BYCategoryRepository) {

    suspend operator fun invoke(categories: List<BYCategoryDataModel>) {
        byCategoryRepository.removeCategories(categories)

        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest()
    }
}
