/*
 * Bundles sixteen use cases for one screen's filecards and sub-lessons into a single
 * constructor-built holder with no logic of its own. The first five cover filecards and features.
 * The rest reuse the plain lesson use-case types for sub-lessons, so sub-lesson and lesson
 * operations share one implementation.
 */
package com.meltavex.meltavex2.features.catalog.framework

import com.meltavex.meltavex2.features.catalog.core.usecase.feature.GetAllFeatures
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.GetAllFilecardsForPreview
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.RemoveFilecard
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.RemoveLessonFilecardList
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.SetFavourite
import com.meltavex.meltavex2.features.catalog.core.usecase.filecard.SortFilecards
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.AddLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetAllLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetFileCardCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetLessonCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.IsShareable
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RenameLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.ShareLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.SortLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.user.IsUserAnonymous

/**
 * Properties are set once at construction and never reassigned, so every dependency, including the
 * user anonymity check, must be available when the holder is created.
 */
class SublessonFilecardUseCases(
    val getAllFilecards : GetAllFilecardsForPreview,
    val removeFilecard : RemoveFilecard,
    val setFavourite : SetFavourite,
    val sortFilecards : SortFilecards,
    val getAllFeatures: GetAllFeatures,

    val getAllSubLessons : GetAllLessons,
    val addSubLesson : AddLesson,
    val getFileCardCount : GetFileCardCount,
    val getLessonCount : GetLessonCount,
    val removeLesson : RemoveLesson,
    val renameLesson : RenameLesson,
    val removeLessonFilecardList : RemoveLessonFilecardList,
    val isShareable : IsShareable,
    val shareLesson : ShareLesson,
    val sortLessons: SortLessons,
    val userAnonymous : IsUserAnonymous
)
