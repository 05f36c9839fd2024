/*
 * Dialog whose content is an inflated layout with a name field. That field is exposed through
 * editText, so callers can read it in their button callbacks.
 */
package com.meltavex.meltavex2.features.catalog.presentation.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.meltavex.meltavex2.R
import com.google.android.material.textfield.TextInputEditText

internal class EditTextDialog(activity: Activity) : BaseDialog(activity) {
    /**
     * Inflated without a parent, since the builder attaches the view.
     */
    override var dialogView: View? = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_with_edittext, null)
    override var editText: TextInputEditText? = dialogView?.findViewById(R.id.dialogNameEt)
    override val builder: AlertDialog.Builder = AlertDialog.Builder(activity).setView(dialogView)
}
