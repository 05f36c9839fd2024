package com.meltavex.meltavex2.ui.util

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import java.io.IOException

/**
 * Card and web-view stylesheets in the app's colours: the named CSS files of the assets, one after
 * the other, followed by the text and background colours of the current theme.
 */
object StyleSheetColorizer {

    /** The colour resource as CSS hex, #RRGGBB. */
    @JvmStatic
    fun toHexColor(@ColorRes color: Int): String =
        String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(MeltaVex2.applicationContext, color))

    /** The named asset stylesheets (a missing one is left out), recoloured to the app's text and background colours. */
    @JvmStatic
    fun loadReColoredCssStyles(vararg cssAssetNames: String): String {
        val css = StringBuilder()
        cssAssetNames.forEach { name ->
            try {
                MeltaVex2.applicationContext.assets.open(name).bufferedReader().use { css.append(it.readText()).append('\n') }
            } catch (e: IOException) {
                // no such stylesheet in this build
            }
        }
        css.append("body{color:").append(toHexColor(R.color.body_font_color))
            .append(";background-color:").append(toHexColor(R.color.body_background_color)).append(";}")
        return css.toString()
    }
}
