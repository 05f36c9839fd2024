/*
 * Base for alert dialogs that subclasses configure through open properties before calling create.
 * Create locks the activity's orientation while the dialog exists. Dismissing the dialog hides the
 * keyboard and releases the lock.
 */
package com.meltavex.meltavex2.features.catalog.presentation.dialog

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.meltavex.meltavex2.features.catalog.framework.dismissKeyboard
import com.google.android.material.textfield.TextInputEditText

/**
 * Subclasses override these open properties with initializers that read the constructor's
 * activity.
 */
@Suppress("LeakingThis")
internal abstract class AbstractDialog(val activity: Activity) {
    /**
     * Dialogs cannot be cancelled unless a caller sets this before create.
     */
    open var cancelable = false
    open var title: String? = null
    open var message: String? = null
    open var isBackGroundTransparent = false
    open var editText: TextInputEditText? = null
    open var dialogView: View? = null
    abstract val builder: AlertDialog.Builder
    open var dialog: AlertDialog? = null

    open fun create(): AlertDialog {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // Message, title and cancelable are read only here, so changing them after create has no
        // effect on the built dialog.
        dialog = builder.setMessage(message).setTitle(title).setCancelable(cancelable).setOnDismissListener { activity.dismissKeyboard(); activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }.create()
        if (isBackGroundTransparent) dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Safe to assert non-null because create() on the builder has just assigned it.
        return dialog!!
    }
}
