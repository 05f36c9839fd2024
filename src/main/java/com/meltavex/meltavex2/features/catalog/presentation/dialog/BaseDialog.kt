/*
 * Concrete dialog that adds button helpers and maps known error codes to localized messages. The
 * mapping fills the message property, and the INVALID_SYNC case also adds buttons. All of this
 * must happen before create.
 */
package com.meltavex.meltavex2.features.catalog.presentation.dialog

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService

@Suppress("LeakingThis")
internal open class BaseDialog(activity: Activity) : AbstractDialog(activity) {
    override val builder = AlertDialog.Builder(activity)!!

    /**
     * The callback is optional. With a null callback, the button only dismisses the dialog, as
     * AlertDialog does by default.
     */
    fun setPositiveButton(@StringRes id: Int, func: (() -> Unit)? = null) { builder.setPositiveButton(id) { dlg, _ -> func?.invoke() } }
    fun setNegativeButton(@StringRes id: Int, func: (() -> Unit)? = null) { builder.setNegativeButton(id) { dlg, _ -> func?.invoke() } }

    fun setErrorMessage(errorMessage: String){
        // Known error strings get their own text. Any other string gets a generic bug-report text
        // followed by the raw message, for example "\n\n(MSG: timeout)".
        when(errorMessage){
            "java.net.UnknownHostException" -> this.message = activity.resources.getString(R.string.error_no_internet)
            "INVALID_LESSON" -> this.message = activity.resources.getString(R.string.sharing_lesson_shared_already)
            "DELETED_LESSON" -> this.message = activity.resources.getString(R.string.sharing_failed_lesson_deleted)
            "INVALID_SYNC" -> {
                this.message = activity.resources.getString(R.string.sharing_failed_not_synchronized)
                // The synchronize button sends command 1 to the synchronizer service with the
                // current activity.
                setPositiveButton(R.string.synchronize) { BYSynchronizerService.Service.sendCommand(activity, 1) }
                setNegativeButton(R.string.abortButton)
            }
            else -> this.message = (activity.resources.getString(R.string.template_error_unexpected_bugReport) + "\n\n(MSG: " + errorMessage + ")")
        }
    }
}
