package com.meltavex.meltavex2.features.catalog.core.data.filecard

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel
import java.io.Serializable

/**
 * A card as the catalog screens show it. The subclasses add the answer of each kind of card;
 * setSpec() gives the kind as by_filecard.spec stores it (0 text, 1 multiple choice, 2 cloze).
 */
open class BYFilecardDataModel(
    var filecardId: Long,
    var question: String,
    var lastModified: Long,
    var fkLessonId: Long,
    var crib: String?,
    var isChanged: Boolean,
    var isFavourite: Boolean,
    var isVocab: Boolean,
    var mediaList: MutableList<BYMediaDataModel>?,
    var cloudId: Long?,
    var orderId: Long,
    var isShared: Boolean = false,
    var categoryType: CategoryType
) : Serializable {

    val id: Long
        get() = filecardId

    /** Ticked in the list's multi-selection. */
    var isOnActionModeSelected: Boolean = false

    /** Shown in the preview pane beside the list. */
    var isOnTabletSelected: Boolean = false

    open fun setSpec(): Int = 0
}

/** A card with a text answer. */
class BYTextCardDataModel(
    filecardId: Long, question: String, lastModified: Long, fkLessonId: Long, crib: String?, isChanged: Boolean,
    isFavourite: Boolean, isVocab: Boolean, mediaList: MutableList<BYMediaDataModel>?, cloudId: Long?, orderId: Long,
    isShared: Boolean = false, categoryType: CategoryType,
    var answer: String
) : BYFilecardDataModel(filecardId, question, lastModified, fkLessonId, crib, isChanged, isFavourite, isVocab, mediaList,
    cloudId, orderId, isShared, categoryType)

/** A multiple-choice card with its choices. */
class BYMultipleChoiceCardDataModel(
    filecardId: Long, question: String, lastModified: Long, fkLessonId: Long, crib: String?, isChanged: Boolean,
    isFavourite: Boolean, isVocab: Boolean, mediaList: MutableList<BYMediaDataModel>?, cloudId: Long?, orderId: Long,
    isShared: Boolean = false, categoryType: CategoryType,
    var choicesList: MutableList<BYChoiceDataModel>
) : BYFilecardDataModel(filecardId, question, lastModified, fkLessonId, crib, isChanged, isFavourite, isVocab, mediaList,
    cloudId, orderId, isShared, categoryType) {

    override fun setSpec(): Int = 1
}

/** A cloze card: the answer HTML and the items that fill its gaps. */
class BYClozeCardDataModel(
    filecardId: Long, question: String, lastModified: Long, fkLessonId: Long, crib: String?, isChanged: Boolean,
    isFavourite: Boolean, isVocab: Boolean, mediaList: MutableList<BYMediaDataModel>?, cloudId: Long?, orderId: Long,
    isShared: Boolean = false, categoryType: CategoryType,
    var answer: String,
    var clozeItemList: MutableList<BYClozeItemDataModeldata>,
    var isCasesensitive: Boolean,
    var isPretendingPossibleAnswers: Boolean
) : BYFilecardDataModel(filecardId, question, lastModified, fkLessonId, crib, isChanged, isFavourite, isVocab, mediaList,
    cloudId, orderId, isShared, categoryType) {

    override fun setSpec(): Int = 2
}

/** One gap of a cloze card: the uuid of its input and its answer. */
data class BYClozeItemDataModeldata(
    val inputId: Long,
    val fkFilecardId: Long,
    val answer: String,
    val uId: String,
    val belongsTo: String
) : Serializable
