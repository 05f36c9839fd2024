/*
 * Builds j2html markup for a plain text card. The preview shows question, answer and crib
 * together. The learning form shows either the question or the answer, plus a crib when asked for,
 * and is wrapped by learningWrapper from HtmlBuilder. All card texts pass through
 * prepareHtmlForDisplay and are inserted as raw HTML.
 */
package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYTextCardDataModel

import j2html.TagCreator.div
import j2html.TagCreator.h6
import j2html.TagCreator.iff
import j2html.TagCreator.iffElse
import j2html.TagCreator.rawHtml
import j2html.tags.ContainerTag
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag

class TextcardHtml(
    val textCard: BYTextCardDataModel,
    override val context: Context
) : HtmlBuilder(textCard, context) {

    fun buildPreview(): ContainerTag<DivTag> =
        div(
            buildQuestion(),
            buildAnswer(),
            buildCrib()
        )
            .withClass("textCard")
            .withId("preview")

    /**
     * isQuestion alone picks the side shown, and webViewType is used only to gate the crib.
     * iffElse receives both sides already built, so the question and the answer are both rendered
     * each time and one is dropped.
     */
    fun buildLearnHtml(
        isQuestion: Boolean,
        webViewType: WebViewType,
        showAlwaysCrib: Boolean
    ): ContainerTag<HtmlTag> =
        div(
            iffElse(isQuestion, buildQuestion(), buildAnswer()),
            iff(
                webViewType == WebViewType.QUESTION && showAlwaysCrib,
                buildCrib()
            )
        )
            .withClass("textCard")
            .withId("learning")
            .learningWrapper()

    private fun buildQuestion(): ContainerTag<DivTag> {
        return div(
            h6(context.getString(R.string.filecard_headline_question))
                .withClass("header"),
            rawHtml(textCard.question.prepareHtmlForDisplay())
        )
            .withId("question")
            .withClass("content")
    }

    private fun buildAnswer(): ContainerTag<DivTag> {
        return div(
            h6(context.getString(R.string.filecard_headline_answer))
                .withClass("header"),
            rawHtml(textCard.answer.prepareHtmlForDisplay())
        )
            .withId("answer")
            .withClass("content")
    }

    /**
     * A null crib returns null at once. A blank one also ends as null through iff, so in both
     * cases no crib section is emitted.
     */
    private fun buildCrib(): ContainerTag<DivTag>? {
        val crib = textCard.crib ?: return null

        return iff(
            crib.isBlank().not(),
            div(
                h6(context.getString(R.string.filecard_headline_crib))
                    .withClass("header"),
                rawHtml(crib.prepareHtmlForDisplay())
            )
                .withId("crib")
                .withClass("content")
        )
    }
}
