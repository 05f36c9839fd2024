package com.meltavex.meltavex2.features.catalog.framework

import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType

/** The sort the user chose last (prefs key SORT_VALUE), read anew on each access. */
val sortValue: SortType
    get() = getSortValue()
