/*
 * Serializable media record; fkFilecardId and fkLessonId default to 0, isDeleted to false, while
 * cloudId, isChanged and type stay mutable.
 */
package com.meltavex.meltavex2.features.catalog.core.data.media

import java.io.Serializable

data class BYMediaDataModel(
    val mediaId: Long,
    val fkFilecardId: Long = 0,
    var cloudId: Long,
    val fkLessonId : Long = 0,
    val filename: String,
    val originalName: String,
    var isChanged: Boolean,
    var type: String,
    var isDeleted: Boolean = false
) : Serializable
