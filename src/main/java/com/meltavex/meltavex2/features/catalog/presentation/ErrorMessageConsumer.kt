/*
 * Passes each error message it receives to the fragment, which shows it in an error dialog.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue

class ErrorMessageConsumer(private val fragment: LessonFragment) : (ConsumableValue<String>, String) -> Unit {
    override fun invoke(consume: ConsumableValue<String>, errorMessage: String) {
        fragment.showErrorDialog(errorMessage)
    }

}
