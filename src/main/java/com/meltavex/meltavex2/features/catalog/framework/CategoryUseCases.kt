package com.meltavex.meltavex2.features.catalog.framework

import com.meltavex.meltavex2.features.catalog.core.usecase.category.AddCategory
import com.meltavex.meltavex2.features.catalog.core.usecase.category.GetAllCategories
import com.meltavex.meltavex2.features.catalog.core.usecase.category.GetLessonCount
import com.meltavex.meltavex2.features.catalog.core.usecase.category.RemoveCategories
import com.meltavex.meltavex2.features.catalog.core.usecase.category.RemoveCategory
import com.meltavex.meltavex2.features.catalog.core.usecase.category.RenameCategory
import com.meltavex.meltavex2.features.catalog.core.usecase.category.SortCategories
import com.meltavex.meltavex2.features.catalog.core.usecase.feature.GetAllFeatures

/**
 * Bundles the category use cases for CategoryViewModel, like LessonUseCases does for lessons.
 */
class CategoryUseCases(
    val getAllCategories: GetAllCategories,
    val getLessonCount: GetLessonCount,
    val addCategory: AddCategory,
    val removeCategory: RemoveCategory,
    val renameCategory: RenameCategory,
    val removeCategories: RemoveCategories,
    val sortCategories: SortCategories,
    val getAllFeatures: GetAllFeatures
)
