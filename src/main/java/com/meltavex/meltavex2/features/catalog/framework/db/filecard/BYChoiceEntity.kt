/*
 * Converts a choice of a multiple-choice card between its data model and its row form. The row
 * keeps the right-answer flag as an Int, and setFlag converts it in each direction.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.filecard

import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYChoiceDataModel
import com.meltavex.meltavex2.features.catalog.framework.setFlag

/** Row form of a choice of a multiple-choice card (table by_choice). */
class BYChoiceEntity(
    val choiceId: Long,
    val fkFilecardId: Long,
    val answer: String,
    val explanation: String,
    val isRight: Int
) {
    fun toModel() = BYChoiceDataModel(choiceId, fkFilecardId, answer, explanation, isRight.setFlag())

    companion object {
        // The model's fkFilecard field becomes the row's fkFilecardId.
        fun fromChoiceModel(model: BYChoiceDataModel) =
            BYChoiceEntity(model.choiceId, model.fkFilecard, model.answer, model.explanation, model.isRight.setFlag())
    }
}
