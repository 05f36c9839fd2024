/*
 * Handles custom media tags for Html.fromHtml by turning each recognized opening tag into inline
 * icon text. The localized description plus a space is appended, covered by a VerticalImageSpan
 * that draws a matching drawable. The caller sets size before parsing to give the icon height, and
 * the states array is applied to every drawable. Closing tags and unknown tags add nothing.
 */
package com.meltavex.meltavex2.ui.util

import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import kotlin.math.roundToInt
import org.xml.sax.XMLReader

class BYHtmlTagHandler(val states: IntArray) : Html.TagHandler {

    /**
     * Icon height in pixels; at 0 the icons get zero height, so it must be set before parsing
     * starts.
     */
    var size: Int = 0

    /**
     * Used as the left bound of every icon, which shifts it 5 pixels left of its origin.
     */
    private val indention_correction = -5

    /**
     * The tag names must match the element names IconTextView writes in place of media elements
     * and math spans.
     */
    enum class MediaType(val tag: String, val contentDescription: Int) {
        AUDIO("audio-icon", R.string.content_description_audio),
        IMAGE("img-icon", R.string.content_description_image),
        LATEX("latex-icon", R.string.content_description_latex),
        VIDEO("video-icon", R.string.content_description_video)
    }

    override fun handleTag(
        opening: Boolean,
        tag: String?,
        output: Editable?,
        xmlReader: XMLReader?,
    ) {
        // Null output is ignored, and tags are compared exactly and case-sensitively against each
        // MediaType.tag.
        output?.let {
                if (tag == MediaType.AUDIO.tag) {
                    replaceTag(opening, it, R.drawable.ic_audio_filecard, MediaType.AUDIO.contentDescription)
                } else if (tag == MediaType.IMAGE.tag) {
                    replaceTag(opening, it, R.drawable.ic_picture, MediaType.IMAGE.contentDescription)
                } else if (tag == MediaType.LATEX.tag) {
                    replaceTag(opening, it, R.drawable.ic_latex, MediaType.LATEX.contentDescription)
                } else if (tag == MediaType.VIDEO.tag) {
                    replaceTag(opening, it, R.drawable.ic_video_filecard, MediaType.VIDEO.contentDescription)
                }
        }
    }

    private fun replaceTag(opening: Boolean, output: Editable, drawableId: Int, contentDescriptionId: Int) {
        val context = MeltaVex2.applicationContext
        if (opening) {
            val drawable = ContextCompat.getDrawable(context, drawableId)
            drawable?.let {
                if (drawableId == R.drawable.ic_latex) {
                    // The LaTeX icon is 2.4 times wider than tall; with size 40 the bounds run
                    // from -5 to 96 across and 0 to 40 down.
                    it.bounds = Rect(indention_correction, 0, (2.4 * size).roundToInt(), size)
                } else {
                    it.bounds = Rect(indention_correction, 0, size, size)
                }
                it.state = states
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A space is added before the icon only when text already precedes it. On
                    // versions below Lollipop nothing is appended, because this append overload
                    // with a span needs API 21.
                    if (output.isNotEmpty()) output.append(" ")
                    (output as SpannableStringBuilder).append(
                        "${context.getText(contentDescriptionId)} ",
                        VerticalImageSpan(it),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        }
    }
}
