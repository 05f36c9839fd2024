/*
 * Represents a stored file card whose flag fields are held as Int, and converts it to and from
 * BYFilecardDataModel. The companion factory builds an entity from a model and toModel goes back.
 * Both pass the flags through setFlag and the media entries through BYMediaEntity's converters.
 * toModel is open, so a subclass such as BYClozeCardEntity can return its own model type.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.filecard

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.framework.setFlag
import com.meltavex.meltavex2.features.catalog.framework.db.media.BYMediaEntity

/**
 * The id, lesson link, crib, isChanged and isDeleted are fixed once the entity is built, while the
 * other fields can be changed in place. categoryType is USER unless another value is given.
 */
open class BYFileCardEntity(
    val filecardId: Long,

    var cloudId: Long?,

    var question: String,

    val fkLessonId: Long,

    val crib: String?,

    val isChanged: Int,

    val isDeleted: Int = 0,

    var isFavourite: Int,

    var isSpec: Int,

    var isVocab: Int,

    var lastModified: Long,

    var orderId: Long,

    var isShared: Int = 0,

    var mediaList: MutableList<BYMediaEntity>?,

    var categoryType: CategoryType = CategoryType.USER
) {

    companion object {
        /**
         * isDeleted and isShared are not passed, so they keep their constructor defaults of 0.
         * isSpec is taken from the model's setSpec.
         */
        fun fromFileCardModel(filecard: BYFilecardDataModel) = BYFileCardEntity (
            filecardId = filecard.filecardId,
            cloudId = filecard.cloudId,
            lastModified = filecard.lastModified,
            question = filecard.question,
            fkLessonId = filecard.fkLessonId,
            crib = filecard.crib,
            isChanged = filecard.isChanged.setFlag(),
            isFavourite = filecard.isFavourite.setFlag(),
            isVocab = filecard.isVocab.setFlag(),
            isSpec = filecard.setSpec(),
            orderId = filecard.orderId,
            mediaList = filecard.mediaList?.map { mediaModel -> BYMediaEntity.fromMediaModel(mediaModel) }?.toMutableList(),
            categoryType = filecard.categoryType
        )
    }

    /**
     * Each media entry is converted into a new mutable list, and a null media list stays null.
     */
    open fun toModel() = BYFilecardDataModel(
        filecardId = filecardId,
        question = question,
        lastModified = lastModified,
        fkLessonId = fkLessonId,
        crib = crib,
        isChanged = isChanged.setFlag(),
        isFavourite = isFavourite.setFlag(),
        isVocab = isVocab.setFlag(),
        mediaList = mediaList?.map { it.toModel() }?.toMutableList(),
        cloudId = cloudId,
        orderId = orderId,
        isShared = isShared.setFlag(),
        categoryType = categoryType
    )
}
