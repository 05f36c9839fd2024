/*
 * Six sort options, three keys each ascending or descending; state always equals the constant
 * name.
 */
package com.meltavex.meltavex2.features.catalog.core.data.sort

enum class SortType (val state: String) {

    LAST_MODIFIED_ASC("LAST_MODIFIED_ASC"),
    LAST_MODIFIED_DESC("LAST_MODIFIED_DESC"),

    NAME_ASC("NAME_ASC"),
    NAME_DESC("NAME_DESC"),

    ORDER_ID_ASC("ORDER_ID_ASC"),
    ORDER_ID_DESC("ORDER_ID_DESC")
}
