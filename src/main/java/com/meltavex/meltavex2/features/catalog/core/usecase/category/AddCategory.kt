package com.meltavex.meltavex2.features.catalog.core.usecase.category

import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.categoryRepository.BYCategoryRepository

/**
 * Use this where a new category is created.
 * It schedules a delayed synchronization of the change.
 */
class AddCategory(private val byCategoryRepository: BYCategoryRepository) {

    suspend operator fun invoke(category: BYCategoryDataModel) {
        byCategoryRepository.addCategory(category)

        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest()
    }
}
