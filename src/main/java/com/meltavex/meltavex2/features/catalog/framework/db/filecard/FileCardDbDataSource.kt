/*
 * Serves file card reads, deletions and favourite updates through two DAOs. Reads come back from
 * the file card DAO as entities and are turned into models with each entity's toModel. Writes go
 * the other way: they are converted through BYFileCardEntity.fromFileCardModel or
 * BYLessonEntity.fromLessonModel before the DAO call. Every method is a suspend function that does
 * only this conversion and one DAO call per item.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.filecard

import android.content.Context

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.filecardRepository.BYFilecardDataSource
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.BYLessonDaoKt
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.BYLessonEntity

class FileCardDbDataSource(context: Context) : BYFilecardDataSource {
    /**
     * Both DAOs are fetched from MeltaVex2.dataManager() once, when the data source is built, and
     * are reused for every call after that.
     */
    val bYFilecardDaoKt: BYFilecardDaoKt = MeltaVex2.dataManager().filecardDaoKt
    val byLessonDaoKtDaoKt: BYLessonDaoKt = MeltaVex2.dataManager().lessonDAOKt

    /**
     * An empty list stays empty. The preview query below follows the same rule.
     */
    override suspend fun getAllFilecards(lessonId: Long, isCommercial: Boolean, isExam: Boolean): MutableList<BYFilecardDataModel> {
        // toModel is dispatched on each entity, so a BYTextCardEntitiy row yields a
        // BYTextCardDataModel and a BYMultipleChoiceEntity row yields a
        // BYMultipleChoiceCardDataModel.
        return bYFilecardDaoKt.loadFilecardsForList(lessonId, isCommercial, isExam).map { it.toModel() }.toMutableList()
    }

    override suspend fun getAllFilecardsForPreview(lessonId: Long, isCommercial: Boolean, isExam: Boolean): MutableList<BYFilecardDataModel> {
        return bYFilecardDaoKt.loadFilecardsForPreview(lessonId, isCommercial, isExam).map { it.toModel() }.toMutableList()
    }

    /**
     * Deletes the items of a mixed list in list order. A lesson goes to the lesson DAO and a file
     * card goes to the file card DAO. Any other element is skipped without error, and an empty
     * list does nothing.
     */
    override suspend fun removeLessonFilecardList(list: List<Any>) {
        list.forEach {
            if (it is BYLessonDataModel) byLessonDaoKtDaoKt.removeLesson(BYLessonEntity.fromLessonModel(it))
            else if (it is BYFilecardDataModel) bYFilecardDaoKt.removeFilecard(BYFileCardEntity.fromFileCardModel(it))
        }
    }

    override suspend fun removeFilecard(filecard: BYFilecardDataModel) {
        // The DAO works on entities, so the model is converted first. fromFileCardModel runs on
        // every call, even for a single card.
        bYFilecardDaoKt.removeFilecard(BYFileCardEntity.fromFileCardModel(filecard))
    }

    override suspend fun setFavourite(filecard: BYFilecardDataModel) {
        bYFilecardDaoKt.setFavourite(BYFileCardEntity.fromFileCardModel(filecard))
    }
}
