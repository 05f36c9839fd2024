/*
 * Callback contract through which catalog lists report item taps, per-item menu taps and
 * action-mode selection changes back to their host.
 */
package com.meltavex.meltavex2.features.catalog.presentation

interface ActionListenerCategoryLesson {
    fun onClickItem(
        id: Long, name: String,
        lessonCount: Int, filecardCount: Int = 0,
        isChanged: Boolean = false, cloudId: Long = 0, fkCategoryId: Long = 0,
        isExam: Boolean = false, isCommercial: Boolean = false
    )

    fun onClickItemMenu(id: Long, name: String, position: Int)
    fun onClickActionMode(index: Int)
    fun actionModeSelectedSize(size: Int)
}
