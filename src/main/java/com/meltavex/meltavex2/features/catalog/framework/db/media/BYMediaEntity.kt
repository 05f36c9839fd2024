/*
 * Carries one by_media row and converts it to and from BYMediaDataModel, passing the flag fields
 * through setFlag in each direction.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.media

import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel
import com.meltavex.meltavex2.features.catalog.framework.setFlag

/**
 * The DAO sets either fkFilecardId or fkLessonId and leaves the other at its default of 0.
 */
class BYMediaEntity(
    val mediaId: Long,
    val fkFilecardId: Long = 0,
    val fkLessonId: Long = 0,
    val filename: String,
    var cloudId: Long,
    val originalName: String,
    var type: String,
    val isChanged: Int,
    val isDeleted: Int = 0  // 0 = expliziter Standard, 1 = gelöscht
) {
    /**
     * The model gets no isDeleted argument, so that flag is not carried over from the entity.
     */
    fun toModel(): BYMediaDataModel {
        return BYMediaDataModel(
            mediaId = mediaId,
            fkFilecardId = fkFilecardId,
            filename = filename,
            originalName = originalName,
            isChanged = isChanged.setFlag(),
            fkLessonId = fkLessonId,
            type = type,
            cloudId = cloudId
        )
    }

    companion object {
        /**
         * Copies every model field, including isDeleted, which toModel does not pass back.
         */
        fun fromMediaModel(media: BYMediaDataModel): BYMediaEntity {
            return BYMediaEntity(
                mediaId = media.mediaId,
                fkFilecardId = media.fkFilecardId,
                filename = media.filename,
                originalName = media.originalName,
                isDeleted = media.isDeleted.setFlag(),
                isChanged = media.isChanged.setFlag(),
                fkLessonId = media.fkLessonId,
                type = media.type,
                cloudId = media.cloudId
            )
        }
    }
}
