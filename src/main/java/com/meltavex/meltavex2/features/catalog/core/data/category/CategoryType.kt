/*
 * Lists the four category kinds held by the category and lesson models.
 */
package com.meltavex.meltavex2.features.catalog.core.data.category

enum class CategoryType {
    EXAM,
    COMMERCIAL,
    USER,
    DEFAULT
}
