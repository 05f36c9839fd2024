/*
 * Holds one lesson's name, id, selection flag and percentage as a tree-view row item that always
 * renders with the treeitem layout.
 */
package com.meltavex.meltavex2.ui

import android.content.Context
import com.meltavex.meltavex2.R
import tellh.com.recyclertreeview_lib.LayoutItemType

class BYLearnSelectionNode @JvmOverloads constructor(
    var context: Context?,
    var lessonName: String,
    var lessonId: Long,
    var selected: Boolean,
    var percent: Int,
    var toggleFoldOnClick: Boolean = false
) : LayoutItemType {
    override fun getLayoutId(): Int {
        return R.layout.treeitem
    }
}
