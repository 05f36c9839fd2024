/*
 * Applies the dialog's text as a new name for an existing lesson. First it closes any open search
 * view and refreshes the options menu. It calls shareViewModel.rename only when the text differs
 * from the current name.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.framework.close
import com.meltavex.meltavex2.features.catalog.framework.invalidateOptionsmenu
import com.google.android.material.textfield.TextInputEditText

internal class SubLessonFilecardRenameAction(private val eText: TextInputEditText, private val fragment: SubLessonFilecardFragment, private val current: BYLessonDataModel) : () -> Unit { override fun invoke() {
        val newname = eText.text.toString()
        // Runs only when the fragment holds a search view. Closing it before the rename keeps the
        // menu state in step.
        fragment.searchView?.let {
            it.close()
            fragment.invalidateOptionsmenu()
        }
        if (current.name != newname){
            // The lesson object is changed in place before it is handed to rename.
            current.name = newname.trim()
            fragment.shareViewModel.rename(current)
        }
    }
}
