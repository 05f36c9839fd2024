package com.meltavex.meltavex2.features.catalog.core.data.sort

/** The sort type stored under the given state; ORDER_ID_DESC when there is none or it is unknown. */
fun getSortTypeWithState(state: String?): SortType =
    SortType.values().firstOrNull { it.state == state } ?: SortType.ORDER_ID_DESC
