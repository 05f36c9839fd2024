/*
 * Bundles twelve use cases for lessons, features and the user's anonymity check into one holder
 * that has no behaviour of its own. Each is passed in at construction and read directly by whoever
 * receives the holder.
 */
package com.meltavex.meltavex2.features.catalog.framework

import com.meltavex.meltavex2.features.catalog.core.usecase.feature.GetAllFeatures
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.AddLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetAllLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetFileCardCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetLessonCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.IsShareable
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RenameLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.ShareLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.SortLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.user.IsUserAnonymous

/**
 * All properties are public vals with no defaults, so every use case must be supplied when the
 * holder is built and none can be replaced afterwards.
 */
class LessonUseCases(
    val getAllLessons: GetAllLessons,
    val addLesson: AddLesson,
    val getLessonsCount: GetLessonCount,
    val getFileCardCount : GetFileCardCount,
    val removeLesson : RemoveLesson,
    val renameLesson : RenameLesson,
    val removeLessons : RemoveLessons,
    val isShareable : IsShareable,
    val shareLesson : ShareLesson,
    val sortLessons: SortLessons,
    val getAllFeatures: GetAllFeatures,
    val userAnonymous : IsUserAnonymous
    )
