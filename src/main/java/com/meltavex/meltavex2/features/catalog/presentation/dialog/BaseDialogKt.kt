/*
 * Builder-style entry points for BaseDialog from an activity or a fragment, plus a positive-button
 * validator for dialogs with a text field.
 */
package com.meltavex.meltavex2.features.catalog.presentation.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.meltavex.meltavex2.R
import com.google.android.material.textfield.TextInputEditText

/**
 * Runs the configuration lambda before create, so the lambda's settings take effect. The dialog is
 * returned unshown.
 */
internal fun<T : Activity> T.BaseAlertDialog(func: BaseDialog.() -> Unit) : AlertDialog { val dialog = BaseDialog(this); dialog.func(); return dialog.create() }
/**
 * requireActivity throws if the fragment is not attached.
 */
internal fun<T : Fragment> T.BaseAlertDialog(func: BaseDialog.() -> Unit) : AlertDialog { val activity = requireActivity(); val dialog = BaseDialog(activity); dialog.func(); return dialog.create() }

/**
 * Must be registered before show(), because the button is only replaced once the dialog is shown.
 */
internal fun AlertDialog.setShowListenerForEditText(editText: TextInputEditText, func: (() -> Unit)? = null){
    this.setOnShowListener {
        // Replacing the click listener keeps the dialog open on invalid input. Dismissal happens
        // only in the valid branch.
        getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            // Whitespace-only input counts as blank and shows the naming error.
            if (editText.text.toString().isBlank()){
                editText.error = context.getString(R.string.error_while_naming)
            } else {
                func?.invoke()
                dismiss()
            }
        }
    }
}
