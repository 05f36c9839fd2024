/*
 * A text view that renders an HTML snippet as one flowing extract in which images, audio, video
 * and math spans become inline icons. The HTML comes from the first styleable attribute or from
 * htmlText. On each drawable state change, Jsoup cleans and rewrites the markup, then
 * Html.fromHtml with BYHtmlTagHandler builds the text, so the icons take the view's current
 * drawable state. Assigning htmlText alone does not refresh the text until the next state change.
 */
package com.meltavex.meltavex2.ui.util

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.meltavex.meltavex2.R
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.safety.Whitelist

class IconTextView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    var htmlText: String? = null

    init {
        val styledAttributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.IconTextView, 0, 0
        )
        try {
            // Index 0 is the first attribute of R.styleable.IconTextView; recycling in finally
            // releases the TypedArray even if reading throws.
            htmlText = styledAttributes.getString(0)
        } finally {
            styledAttributes.recycle()
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // A null htmlText clears the text.
        val text = if (htmlText != null) createExtractFromHTML(htmlText!!, drawableState) else null
        this.text = text
    }

    @Suppress("DEPRECATION")
    private fun createExtractFromHTML(htmlString: String, states: IntArray): Spanned {
        // Jsoup.clean strips any tag not allowed here.
        val allowedTags = Whitelist()
        allowedTags.addTags(
            "img",
            "audio",
            "video",
            "p",
            "br",
        )
        // Keeping the class attribute on span lets the math-tex spans below still be found after
        // cleaning.
        allowedTags.addAttributes("span", "class")
        val parsedString = Jsoup.parse(
            Jsoup.clean(htmlString, allowedTags),
        )
        // Each match is replaced by an empty custom element, so its attributes and children are
        // dropped and only the icon tag reaches the tag handler.
        fun replaceTagsByCorrespondingIcon(tag: String, iconTag: String) {
            for (mediaObjectTag in parsedString.select(tag)) {
                val mediaEl = Element(iconTag)
                mediaObjectTag.replaceWith(mediaEl)
            }
        }
        replaceTagsByCorrespondingIcon("img", BYHtmlTagHandler.MediaType.IMAGE.tag)
        replaceTagsByCorrespondingIcon("audio", BYHtmlTagHandler.MediaType.AUDIO.tag)
        replaceTagsByCorrespondingIcon("video", BYHtmlTagHandler.MediaType.VIDEO.tag)
        // Only spans keep a class attribute after cleaning, so only they can match math-tex here.
        for (latexTag in parsedString.getElementsByClass("math-tex")) {
            val mediaEl = Element(BYHtmlTagHandler.MediaType.LATEX.tag)
            latexTag.replaceWith(mediaEl)
        }
        // Replaces &nbsp; and collapses whitespace runs to single spaces, so the extract stays on
        // one flowing line.
        var newHtmlString = parsedString.toString().replace(
            "&nbsp;",
            " ",
        ).trim { it <= ' ' }.replace(
            "\\s+".toRegex(), " ",
        )
        // Paragraph and line-break tags become spaces so the extract has no block breaks; for
        // example "<p>a</p>" becomes "a ". Both br forms are handled to cover either
        // serialization.
        newHtmlString = newHtmlString.replace("<p>", "")
        newHtmlString = newHtmlString.replace("</p>", " ")
        newHtmlString = newHtmlString.replace("<br/>", " ")
        newHtmlString = newHtmlString.replace("<br>", " ")

        val htmlTagHandler = BYHtmlTagHandler(states)
        // Icons are sized to the view's line height in pixels.
        htmlTagHandler.size = lineHeight
        // FROM_HTML_MODE_LEGACY on API 24 and above keeps the same block handling as the older
        // two-argument-plus-handler call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(newHtmlString, Html.FROM_HTML_MODE_LEGACY, null, htmlTagHandler)
        } else {
            Html.fromHtml(newHtmlString, null, htmlTagHandler)
        }
    }
}
