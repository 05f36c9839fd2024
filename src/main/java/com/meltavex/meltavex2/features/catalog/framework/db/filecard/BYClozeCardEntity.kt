/*
 * Holds a cloze card row as a file-card entity extended with the answer HTML, its gap items and
 * two gap flags, and converts it to and from BYClozeCardDataModel. The companion factory and
 * toModel map each nested cloze item and media entry through their own converters. The flag fields
 * pass through setFlag in both directions. parseClozeCardAnswerForList turns the answer HTML into
 * plain text with every matched gap filled in.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.filecard

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.framework.setFlag
import com.meltavex.meltavex2.features.catalog.framework.db.media.BYMediaEntity

import org.jsoup.Jsoup

/**
 * The shared card fields go straight to BYFileCardEntity. answer holds the answer HTML, whose gap
 * elements carry a uuid attribute that is matched against the uId of the entries in
 * clozeItemsList.
 */
class BYClozeCardEntity constructor(
    filecardId: Long,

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

    categoryType: CategoryType,

    mediaList: MutableList<BYMediaEntity>?,

    val isPretendingPossibleAnswers: Int = 0,

    val isCasesensitive: Int = 0,

    var answer: String,

    val clozeItemsList: MutableList<BYClozeItemEntity>

) : BYFileCardEntity(
        filecardId = filecardId,
        question = question,
        cloudId = cloudId,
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
        categoryType = categoryType
) {

    companion object {
        /**
         * Builds a new entity from the model. isSpec comes from the model's setSpec, and each
         * cloze item is converted by BYClozeItemEntity.fromCLozeItemModel. A null media list stays
         * null, while a present one is copied into a new mutable list.
         */
        fun fromClozeCardModel(clozeCard: BYClozeCardDataModel) = BYClozeCardEntity(
            filecardId = clozeCard.filecardId,
            orderId = clozeCard.orderId,
            lastModified = clozeCard.lastModified,
            question = clozeCard.question,
            fkLessonId = clozeCard.fkLessonId,
            crib = clozeCard.crib,
            isChanged = clozeCard.isChanged.setFlag(),
            clozeItemsList = clozeCard.clozeItemList.map { model -> BYClozeItemEntity.fromCLozeItemModel(model) }.toMutableList(),
            isVocab = clozeCard.isVocab.setFlag(),
            isSpec = clozeCard.setSpec(),
            isFavourite = clozeCard.isFavourite.setFlag(),
            answer = clozeCard.answer,
            cloudId = clozeCard.cloudId,
            mediaList = clozeCard.mediaList?.map { mediaModel -> BYMediaEntity.fromMediaModel(mediaModel) }?.toMutableList(),
            categoryType = clozeCard.categoryType,
            isCasesensitive = clozeCard.isCasesensitive.setFlag(),
            isPretendingPossibleAnswers = clozeCard.isPretendingPossibleAnswers.setFlag()
        )
    }

    // Fills each cloze gap of the answer HTML with its item's answer and returns the plain text.
    fun parseClozeCardAnswerForList(): String {
        // An empty base URI is given, so relative links in the answer are not resolved.
        val doc = Jsoup.parse(answer, "")
        doc.outputSettings().prettyPrint(false)
        // Input gaps are void elements that cannot hold text, so each one is renamed to span
        // first. The select below then also picks up any spans that were already in the HTML.
        doc.select("input").tagName("span")
        val elements = doc.select("span")
        var currentClozeItem: BYClozeItemEntity? = null
        elements.forEach {
            // Only spans with a uuid attribute count as gaps; other spans are left as they are.
            if (it.hasAttr("uuid")) {
                // Reset for each gap, so a gap with no matching item does not get the previous
                // gap's answer.
                currentClozeItem = null
                // Scans every item without stopping, so if several items share the same uId, the
                // last one wins.
                this.clozeItemsList.forEach { item ->
                    if (it.attr("uuid") == item.uId) {
                        currentClozeItem = item
                    }
                }
                // Replaces the gap's contents with the answer text, while an unmatched gap keeps
                // what it had, which is nothing for a former input. Example: the text 'The ', a
                // gap with uuid a, then ' is blue', with an item of uId a and answer sky, yields
                // 'The sky is blue'.
                currentClozeItem?.let { clozeItem -> it.text(clozeItem.answer) }
                it.attr("id", "input")
            }
        }
        doc.select("p").attr("id", "clozeAnswer")
        // text() returns the whole document's text with whitespace normalized, so the id
        // attributes set above do not show in the result.
        return doc.text()
    }

    /**
     * Each cloze item and media entry is converted with its own toModel into a new mutable list,
     * and a null media list stays null.
     */
    override fun toModel(): BYClozeCardDataModel {
        return BYClozeCardDataModel (
            filecardId = filecardId,
            orderId = orderId,
            lastModified = lastModified,
            question = question,
            fkLessonId = fkLessonId,
            crib = crib,
            isChanged = isChanged.setFlag(),
            clozeItemList = clozeItemsList.map { item -> item.toModel() }.toMutableList(),
            isVocab = isVocab.setFlag(),
            isFavourite = isFavourite.setFlag(),
            answer = answer,
            cloudId = cloudId,
            mediaList = mediaList?.map { it.toModel() }?.toMutableList(),
            isShared = isShared.setFlag(),
            categoryType = categoryType,
            isCasesensitive = isCasesensitive.setFlag(),
            isPretendingPossibleAnswers = isPretendingPossibleAnswers.setFlag()
        )
    }

}
