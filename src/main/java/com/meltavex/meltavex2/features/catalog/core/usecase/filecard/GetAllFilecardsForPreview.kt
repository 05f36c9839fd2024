package com.meltavex.meltavex2.features.catalog.core.usecase.filecard

import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.filecardRepository.BYFilecardRepository

/**
 * The cards of a lesson with their answers and media, as the preview shows them.
 */
class GetAllFilecardsForPreview(private val byFilecardRepository: BYFilecardRepository) {

    suspend operator fun invoke(lessonId: Long, isCommercial: Boolean, isExam: Boolean): MutableList<BYFilecardDataModel>? =
        byFilecardRepository.getAllFilecardsForPreview(lessonId, isCommercial, isExam)
}
