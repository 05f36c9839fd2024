/*
 * Maps a multiple-choice file card between its database entity and its core data model. The entity
 * keeps the shared BYFileCardEntity columns and adds a mutable list of BYChoiceEntity answers.
 * toModel goes from entity to model and fromFilecardModel goes from model to entity. Both turn the
 * flag fields with setFlag, convert media and choices one element at a time, and keep list order.
 * Each direction carries a slightly different set of flags, as noted at each method.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.filecard

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYMultipleChoiceCardDataModel
import com.meltavex.meltavex2.features.catalog.framework.setFlag
import com.meltavex.meltavex2.features.catalog.framework.db.media.BYMediaEntity

/**
 * isDeleted and isShared default to 0, so callers such as fromFilecardModel can leave them out.
 * answers is a var, so the whole choice list can be replaced after construction.
 */
class BYMultipleChoiceEntity(        filecardId: Long,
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
                                     var answers: MutableList<BYChoiceEntity>)
    : BYFileCardEntity(filecardId, cloudId, question, fkLessonId, crib, isChanged, isDeleted, isFavourite, isSpec, isVocab, lastModified,
        orderId, isShared, mediaList, categoryType) {
    /**
     * Copies the plain fields and passes each Int flag through setFlag to get the model's form.
     * isSpec and isDeleted are not passed to the model constructor at all.
     */
    override fun toModel(): BYMultipleChoiceCardDataModel {
        // A null media list stays null through the safe calls, while an empty one becomes a new
        // empty list. Choices are never null and map one to one in order; for example, three
        // BYChoiceEntity answers give a choicesList of three choice models.
        return BYMultipleChoiceCardDataModel(filecardId = this.filecardId,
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
                choicesList = this.answers.map { it.toModel() }.toMutableList()
        )
    }

    companion object {
        /**
         * Does the reverse of toModel. Each model flag is turned into an Int column with setFlag.
         * isSpec is not copied from a stored flag; it is derived by calling setSpec() on the
         * model.
         */
        fun fromFilecardModel(multipleChoiceCard: BYMultipleChoiceCardDataModel): BYMultipleChoiceEntity {
            // isDeleted and isShared are not passed, so every entity built here gets 0 for both
            // from the constructor defaults. Media go through BYMediaEntity.fromMediaModel,
            // keeping null as null, and each choice goes through BYChoiceEntity.fromChoiceModel.
            return BYMultipleChoiceEntity(filecardId = multipleChoiceCard.filecardId,
                    question = multipleChoiceCard.question,
                    cloudId = multipleChoiceCard.cloudId,
                    fkLessonId = multipleChoiceCard.fkLessonId,
                    crib = multipleChoiceCard.crib,
                    isChanged = multipleChoiceCard.isChanged.setFlag(),
                    isFavourite = multipleChoiceCard.isFavourite.setFlag(),
                    isSpec = multipleChoiceCard.setSpec(),
                    isVocab = multipleChoiceCard.isVocab.setFlag(),
                    lastModified = multipleChoiceCard.lastModified,
                    orderId = multipleChoiceCard.orderId,
                    mediaList = multipleChoiceCard.mediaList?.map { BYMediaEntity.fromMediaModel(it) }?.toMutableList(),
                    categoryType = multipleChoiceCard.categoryType,
                    answers = multipleChoiceCard.choicesList.map { BYChoiceEntity.fromChoiceModel(it) }.toMutableList()
            )
        }
    }

}
