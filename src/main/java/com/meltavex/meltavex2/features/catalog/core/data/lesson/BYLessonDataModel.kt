/*
 * Serializable lesson record that combines identity, sync state, counts and ordering fields with
 * an optional media model; data class equality compares every constructor value.
 */
package com.meltavex.meltavex2.features.catalog.core.data.lesson

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel

import java.io.Serializable

/**
 * Most fields are mutable vars with defaults; only name, fkCategoryId, isChanged, lastModified,
 * orderId, categoryType and media must be passed.
 */
data class BYLessonDataModel(
        var lessonId: Long = 0,
        var fkCategoryId: Long,
        var name: String,
        var cloudId: Long = 0,
        var isChanged: Boolean,
        var isDeleted: Boolean = false,
        var lastModified: Long,
        var isMultimedia: Boolean = false,
        var mediaName: String = "",
        var lessonCount: Int = 0,
        var cardCount: Int = 0,
        var fkLessonId: Long = 0,
        var orderId: Long,
        var learngroupRef: Int = 0,
        var learngroupExamRef: Int = 0,
        var categoryType: CategoryType,
        var isOnActionModeSelected: Boolean = false,
        val media: BYMediaDataModel?
): Serializable
