package com.meltavex.meltavex2.util

import android.content.Context
import android.text.Spanned
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

/** The string resource, formatted with the arguments, with its HTML tags applied. */
fun getHtmlSpannedString(context: Context, @StringRes id: Int, vararg args: Any?): Spanned =
    HtmlCompat.fromHtml(context.getString(id, *args), HtmlCompat.FROM_HTML_MODE_LEGACY)

/** The plural resource for the quantity, formatted with the arguments, with its HTML tags applied. */
fun getQuantityHtmlSpannedString(context: Context, @PluralsRes id: Int, quantity: Int, vararg args: Any?): Spanned =
    HtmlCompat.fromHtml(context.resources.getQuantityString(id, quantity, *args), HtmlCompat.FROM_HTML_MODE_LEGACY)
