/*
 * Maps a gap of a cloze card between its row form and its data model, copying the five fields one
 * to one with no conversion.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.filecard

import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeItemDataModeldata

/** Row form of a gap of a cloze card (table by_cloze_item). */
class BYClozeItemEntity(
    val inputId: Long,
    val fkFilecardId: Long,
    val answer: String,
    val uId: String,
    val belongsTo: String
) {
    fun toModel() = BYClozeItemDataModeldata(inputId, fkFilecardId, answer, uId, belongsTo)

    companion object {
        // Copies the same five fields back, in the order the constructor takes them.
        fun fromCLozeItemModel(model: BYClozeItemDataModeldata) =
            BYClozeItemEntity(model.inputId, model.fkFilecardId, model.answer, model.uId, model.belongsTo)
    }
}
