/*
 * Maps a text file card, whose answer is a single String, between its database entity and its core
 * data model. It sits on top of the shared BYFileCardEntity columns. fromTextFilecardModel builds
 * the entity from a model, and toModel builds a model from the entity. Both convert flags with
 * setFlag and the media list element by element, and both copy the answer string unchanged. The
 * field handling matches BYMultipleChoiceEntity, except that the answer is a String instead of a
 * choice list.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.filecard

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYTextCardDataModel
import com.meltavex.meltavex2.features.catalog.framework.setFlag
import com.meltavex.meltavex2.features.catalog.framework.db.media.BYMediaEntity

/**
 * Every shared column is handed to the superclass by parameter name. This means a change in the
 * superclass parameter order cannot silently swap two values of the same type here. isDeleted and
 * isShared default to 0, and answer is a var.
 */
class BYTextCardEntitiy(        filecardId: Long,
                                question: String,
                                cloudId: Long?,
                                fkLessonId: Long,
                                crib: String?,
                                isChanged: Int,
                                isDeleted: Int = 0,
                                isFavourite: Int,
                                isSpec: Int,
                                isVocab: Int,
                                lastModified: Long,
                                orderId: Long,
                                isShared: Int = 0,
                                mediaList: MutableList<BYMediaEntity>?,
                                categoryType: CategoryType,
                                var answer: String)
    : BYFileCardEntity(
        filecardId = filecardId,
        cloudId = cloudId,
        question = question,
        fkLessonId = fkLessonId,
        crib = crib,
        isChanged = isChanged,
        isDeleted = isDeleted,
        isFavourite = isFavourite,
        isSpec = isSpec,
        isVocab = isVocab,
        lastModified = lastModified,
        orderId = orderId,
        isShared = isShared,
        mediaList = mediaList,
        categoryType = categoryType) {

    companion object {
        /**
         * Builds the entity from a text card model, with isSpec computed by setSpec() on the
         * model. isDeleted and isShared are left out, so both start at the default 0 whatever the
         * model holds.
         */
        fun fromTextFilecardModel(textCardDataModel: BYTextCardDataModel): BYTextCardEntitiy {
            // A null media list on the model stays null, and an empty one becomes an empty entity
            // list. Otherwise each media model is converted with BYMediaEntity.fromMediaModel in
            // the same order.
            return BYTextCardEntitiy(filecardId = textCardDataModel.filecardId,
                    question = textCardDataModel.question,
                    cloudId = textCardDataModel.cloudId,
                    fkLessonId = textCardDataModel.fkLessonId,
                    crib = textCardDataModel.crib,
                    isChanged = textCardDataModel.isChanged.setFlag(),
                    isFavourite = textCardDataModel.isFavourite.setFlag(),
                    isSpec = textCardDataModel.setSpec(),
                    isVocab = textCardDataModel.isVocab.setFlag(),
                    lastModified = textCardDataModel.lastModified,
                    orderId = textCardDataModel.orderId,
                    mediaList = textCardDataModel.mediaList?.map { BYMediaEntity.fromMediaModel(it) }?.toMutableList(),
                    categoryType = textCardDataModel.categoryType,
                    answer = textCardDataModel.answer
            )
        }
    }

    /**
     * Builds the model from the stored columns. isChanged, isFavourite, isVocab and isShared go
     * through setFlag, while isSpec and isDeleted are not passed to the model constructor.
     */
    override fun toModel(): BYTextCardDataModel {
        // For example, an entity with isFavourite 1 and two media entries yields a model whose
        // isFavourite is setFlag applied to 1. Its mediaList holds the two converted media models,
        // and its answer is the same String instance.
        return BYTextCardDataModel(
                filecardId = this.filecardId,
                question = this.question,
                cloudId = this.cloudId,
                fkLessonId = this.fkLessonId,
                crib = this.crib,
                isChanged = this.isChanged.setFlag(),
                isFavourite = this.isFavourite.setFlag(),
                isVocab = this.isVocab.setFlag(),
                lastModified = this.lastModified,
                orderId = this.orderId,
                isShared = this.isShared.setFlag(),
                mediaList = this.mediaList?.map { it.toModel() }?.toMutableList(),
                categoryType = this.categoryType,
                answer = this.answer
        )
    }

}
