/*
 * Declares the card storage operations that BYFilecardRepository delegates to: reading a lesson's
 * cards for the list or the preview, filtered by the commercial and exam flags, deleting cards,
 * and saving the favourite mark.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.filecardRepository

import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel

/** Where BYFilecardRepository reads and writes cards. */
interface BYFilecardDataSource {
    suspend fun getAllFilecards(lessonId: Long, isCommercial: Boolean, isExam: Boolean): MutableList<BYFilecardDataModel>
    suspend fun getAllFilecardsForPreview(lessonId: Long, isCommercial: Boolean, isExam: Boolean): MutableList<BYFilecardDataModel>
    /**
     * The list is typed Any because the selection it deletes may mix lessons and cards.
     */
    suspend fun removeLessonFilecardList(list: List<Any>)
    suspend fun removeFilecard(filecard: BYFilecardDataModel)
    suspend fun setFavourite(filecard: BYFilecardDataModel)
}
