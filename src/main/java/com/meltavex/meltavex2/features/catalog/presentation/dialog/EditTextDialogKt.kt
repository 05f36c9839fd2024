/*
 * Activity and fragment entry points that build an EditTextDialog. Each runs the caller's
 * configuration and returns the created dialog without showing it.
 */
package com.meltavex.meltavex2.features.catalog.presentation.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

internal fun<T : Activity> T.EditTextDialog(func: EditTextDialog.() -> Unit) : AlertDialog { val dialog = EditTextDialog(this); dialog.func(); return dialog.create() }
/**
 * Throws if the fragment is not attached to an activity.
 */
internal fun<T : Fragment> T.EditTextDialog(func: EditTextDialog.() -> Unit) : AlertDialog { val activity = requireActivity(); val dialog = EditTextDialog(activity); dialog.func(); return dialog.create() }
