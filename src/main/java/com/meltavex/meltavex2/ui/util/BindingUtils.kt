/*
 * A data-binding adapter lets layouts bind android:onLongClick to a no-argument lambda; the
 * listener always returns true, so the long click counts as consumed.
 */
package com.meltavex.meltavex2.ui.util

import android.view.View
import androidx.databinding.BindingAdapter
import kotlin.jvm.JvmStatic

object BindingUtils {
    private const val ON_LONG_CLICK = "android:onLongClick"

    @BindingAdapter(ON_LONG_CLICK)
    @JvmStatic
    fun setOnLongClick(view: View, func: () -> Unit) {
        view.setOnLongClickListener {
            func.invoke()
            true
        }
    }
}
