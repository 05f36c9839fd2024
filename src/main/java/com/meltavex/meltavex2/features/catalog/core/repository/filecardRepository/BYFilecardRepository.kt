/*
 * Forwards filecard reads and edits to a BYFilecardDataSource, passing arguments straight through;
 * the source is a public val, so callers can also reach it directly.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.filecardRepository

import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel

class BYFilecardRepository(
    val dataSource: BYFilecardDataSource
) {

    suspend fun getAllFilecards(
        lessonId: Long,
        isCommercial: Boolean,
        isExam: Boolean
    ): MutableList<BYFilecardDataModel> {
        return dataSource.getAllFilecards(lessonId, isCommercial, isExam)
    }

    /**
     * Takes the same three arguments as getAllFilecards but calls the source's separate preview
     * query.
     */
    suspend fun getAllFilecardsForPreview(
        lessonId: Long,
        isCommercial: Boolean,
        isExam: Boolean
    ): MutableList<BYFilecardDataModel> {
        return dataSource.getAllFilecardsForPreview(lessonId, isCommercial, isExam)
    }

    /**
     * Accepts List<Any>, so the source must handle whatever element types arrive.
     */
    suspend fun removeLessonFilecardList(list: List<Any>) {
        dataSource.removeLessonFilecardList(list)

    }

    suspend fun removeFilecard(filecard: BYFilecardDataModel) {
        dataSource.removeFilecard(filecard)

    }

    suspend fun setFavourite(filecard: BYFilecardDataModel) {
        dataSource.setFavourite(filecard)
    }
}
