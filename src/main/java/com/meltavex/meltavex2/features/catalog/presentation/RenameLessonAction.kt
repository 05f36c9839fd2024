/*
 * Applies the name typed into an edit field to an existing lesson: it closes any open search view
 * and refreshes the options menu, then, if the name changed, trims it, stores it on the lesson and
 * asks the view model to rename it.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.framework.close
import com.meltavex.meltavex2.features.catalog.framework.invalidateOptionsmenu
import com.google.android.material.textfield.TextInputEditText

class RenameLessonAction(
    private val text: TextInputEditText,
    private val fragment: LessonFragment,
    private val current: BYLessonDataModel
) : () -> Unit {
    override fun invoke() {
        val updatedName = text.text.toString()
        fragment.searchView?.let {
            it.close()
            fragment.invalidateOptionsmenu()
        }

        // The check uses the untrimmed text, so adding only trailing spaces still counts as a
        // change and renames the lesson to the same trimmed name.
        if (current.name != updatedName) {
            current.name = updatedName.trim()

            fragment.mViewModel.rename(current)

            fragment.view!!.findViewById<RecyclerView>(R.id.lesson_list_view)
                .layoutManager?.scrollToPosition(0)
        }
    }

}
