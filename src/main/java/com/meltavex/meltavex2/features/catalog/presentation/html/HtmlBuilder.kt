/*
 * Builds full HTML pages for file cards shown in web views. previewHtml picks a card-specific
 * builder by the model's runtime type, asks it for the card body and wraps that in a preview page.
 * learningWrapper gives the learning page to card builders that extend this class. Both pages load
 * scripts from the app assets and inline recolored stylesheets, and prepareHtmlForDisplay swaps
 * each video element in card HTML for a play button.
 */
package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYMultipleChoiceCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYTextCardDataModel
import com.meltavex.meltavex2.ui.util.StyleSheetColorizer

import j2html.TagCreator.body
import j2html.TagCreator.head
import j2html.TagCreator.html
import j2html.TagCreator.link
import j2html.TagCreator.script
import j2html.TagCreator.style
import j2html.tags.ContainerTag
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag
import j2html.tags.specialized.StyleTag

import java.util.regex.Pattern

import org.apache.commons.lang3.StringEscapeUtils
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

open class HtmlBuilder(
    val byFilecardDataModel: BYFilecardDataModel,
    open val context: Context,
) {

    /**
     * Text cards are split on isVocab, and a model of any other type gives an empty string.
     */
    fun previewHtml(): String =
        when (byFilecardDataModel) {
            is BYTextCardDataModel ->
                if (byFilecardDataModel.isVocab) {
                    VocabCardHtml(byFilecardDataModel, context).buildPreview()
                        .previewWrapper().render()
                } else {
                    TextcardHtml(byFilecardDataModel, context).buildPreview()
                        .previewWrapper().render()
                }

            is BYMultipleChoiceCardDataModel ->
                MultipleChoiceCardHtml(byFilecardDataModel, context).buildPreview(WebViewType.PREVIEW)
                    .previewWrapper().render()

            is BYClozeCardDataModel ->
                ClozeCardHtml(byFilecardDataModel, context).buildPreview(WebViewType.PREVIEW)
                    .previewWrapper().render()

            else -> ""
        }

    /**
     * The preview and learning pages differ only in their script lists; both end with the same
     * inline stylesheet and set lang to de on the body.
     */
    private fun ContainerTag<DivTag>.previewWrapper(): ContainerTag<HtmlTag> =
        html(
            head(
                script().withSrc("file:///android_asset/preview/preview.js"),
                script().withSrc("file:///android_asset/jquery.min.js"),
                script().withSrc("file:///android_asset/sizepicker/SizePicker.js"),
                script().withSrc("file:///android_asset/MathJax/mathJax_3.js"),
                link().withRel("stylesheet").withHref("file:///android_asset/sizepicker/Size.css"),
                coloredStylesheets()
            ),
            body(this).withLang("de")
        )

    fun learningWrapper(container: ContainerTag<DivTag>): ContainerTag<HtmlTag> =
        html(
            head(
                script().withSrc("file:///android_asset/learning/learning.js"),
                script().withSrc("file:///android_asset/jquery.min.js"),
                script().withSrc("file:///android_asset/textsize.js"),
                script().withSrc("file:///android_asset/sizepicker/SizePicker.js"),
                script().withSrc("file:///android_asset/fastbutton.js"),
                script().withSrc("file:///android_asset/MathJax/mathJax_3.js"),
                link().withRel("stylesheet").withHref("file:///android_asset/sizepicker/Size.css"),
                coloredStylesheets()
            ),
            body(container).withLang("de")
        )

    /**
     * The listed CSS files are passed through StyleSheetColorizer, and the result is placed inline
     * in a single style element.
     */
    private fun coloredStylesheets(): ContainerTag<StyleTag> =
        style(
            StyleSheetColorizer.loadReColoredCssStyles(
                "filecard_formattable.css",
                "filecard_cloze.css",
                "filecard_multiple_choice.css",
                "filecard_vocab.css",
                "style_formattable.css",
                "filecard_custom.css"
            )
        )

    /**
     *  Replace videos with  a simple button.
     */
    fun prepareHtmlForDisplay(html: String): String = replaceVideosWithButtons(html)

    /** The card builders' form of prepareHtmlForDisplay: html.prepareHtmlForDisplay(). */
    @JvmName("prepareReceiverForDisplay")
    fun String.prepareHtmlForDisplay(): String = prepareHtmlForDisplay(this)

    /** The card builders' form of learningWrapper: div(...).learningWrapper(). */
    @Suppress("UNCHECKED_CAST")
    @JvmName("learningWrapperOfReceiver")
    fun ContainerTag<*>.learningWrapper(): ContainerTag<HtmlTag> = learningWrapper(this as ContainerTag<DivTag>)

    /**
     * jsoup is used only to read each video's src, and the replacement runs on the original
     * string. A video is therefore swapped only where its raw markup contains that src text
     * exactly and its body holds no tags. Without video elements, the input is returned unchanged.
     */
    private fun replaceVideosWithButtons(html: String): String {
        var theHtml: String = html
        val doc: Document = Jsoup.parse(theHtml)
        // Jsoup.parse wraps the input in a full document, but doc is only read and never
        // serialized.
        for (video in doc.select("video")) {
            val mediaFileName: String = video.attr("src")
            val nameAttribute = StringEscapeUtils.escapeHtml4(mediaFileName)
            // The name is JavaScript-escaped for the quoted playMedia argument and then
            // HTML-escaped for the onclick attribute. For example, "a&b.mp4" becomes
            // "a&amp;b.mp4".
            val onclickArgument =
                StringEscapeUtils.escapeHtml4(StringEscapeUtils.escapeEcmaScript(mediaFileName))
            // The button label comes from a string resource and is inserted as it is.
            val styledButton = "<button class=\"video-button\" " +
                    "name=\"" + nameAttribute + "\" " +
                    "onclick=\"playMedia('" + onclickArgument + "')\">" +
                    "<i class=\"video-button-image\"></i>" +
                    "<span>" + context.resources.getString(
                R.string.play_media_button_title
            ) + "</span></button>"
            // Pattern.quote makes the file name match literally, so the dot in clip.mp4 matches
            // only a dot. escapeReplacement keeps a dollar sign or backslash in the button from
            // being read as a group reference. replaceFirst takes one match per pass, so two
            // videos with the same src are replaced one after another in document order.
            theHtml =
                theHtml.replaceFirst(
                    ("<video[^>]*" + Pattern.quote(mediaFileName) + "[^>]*>[^<]*</video>").toRegex(),
                    Regex.escapeReplacement(styledButton)
                )
        }
        return theHtml
    }
}
