/*
 * Turns a cloze card's stored answer HTML into task markup for preview, question or answer views.
 * parseAnswer rewrites every input element as a non-editable placeholder span. One step chosen by
 * the view type then does one of three things: it fills in stored answers, makes the spans typable
 * or links them to the sidebar, or marks given answers correct or wrong. buildPreview and
 * buildLearnHtml place that task beside an optional crib. The learning form also adds a sidebar of
 * distinct choices, a bottom bar for each wrongly answered item and an overlay, and HtmlBuilder
 * wraps it into the learning page.
 */
package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeItemDataModeldata
import com.meltavex.meltavex2.features.catalog.core.data.learning.ClozeAnswer

import j2html.TagCreator.div
import j2html.TagCreator.each
import j2html.TagCreator.h6
import j2html.TagCreator.iff
import j2html.TagCreator.join
import j2html.TagCreator.rawHtml
import j2html.TagCreator.ul
import j2html.tags.ContainerTag
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag

import org.apache.commons.lang3.StringEscapeUtils
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

class ClozeCardHtml(
    private val clozeCard: BYClozeCardDataModel, override val context: Context
) : HtmlBuilder(clozeCard, context) {

    /**
     * HtmlBuilder.previewHtml calls this with PREVIEW and wraps the bare div into a page; with no
     * given answers, nothing is marked right or wrong.
     */
    fun buildPreview(webViewType: WebViewType): ContainerTag<DivTag> =
        div(
            buildTask(emptyList(), webViewType),
            buildCrib()
        )
            .withClasses(CARD_TYPE_CLASS)
            .withId(PREVIEW_ID_TAG)

    /**
     * prepareHtmlForDisplay swaps video elements for play buttons before the task is inserted as
     * raw HTML.
     */
    private fun buildTask(givenAnswers: List<ClozeAnswer>, type: WebViewType): ContainerTag<DivTag> =
        div(
            h6(context.getString(R.string.filecard_headline_task))
                .withClass(HEADER_CLASS),
            div(
                rawHtml(prepareHtmlForDisplay(parseAnswer(clozeCard, type, givenAnswers)))
            ).withId(TASK_TAG).withClass(CONTENT_CLASS)
        )

    /**
     * iff evaluates its argument even when the condition is false, so the sidebar and the bottom
     * bars are built on every call and only left out of the output. Example: QUESTION with
     * isPretendingPossibleAnswers true and showAlwaysCrib false gives sidebar, task and overlay.
     */
    fun buildLearnHtml(
        givenAnswers: List<ClozeAnswer>,
        webViewType: WebViewType,
        showAlwaysCrib: Boolean,
    ): ContainerTag<HtmlTag> = learningWrapper(
        div(
            iff(
                clozeCard.isPretendingPossibleAnswers &&
                        webViewType == WebViewType.QUESTION,
                buildSidebar()
            ),
            buildTask(givenAnswers, webViewType),
            iff(
                webViewType == WebViewType.ANSWER,
                each(getItemsForWrongGivenAnswers(givenAnswers)) { item -> buildBottomBar(item) }
            ),
            iff(webViewType == WebViewType.QUESTION && showAlwaysCrib, buildCrib()),
            div().withClasses("w3-overlay", "w3-animate-opacity").withId("overlay")
                .attr("onclick", "hideOverlay()")
        )
            .withClasses(CARD_TYPE_CLASS)
            .withId(LEARNING_ID_TAG)
    )

    /**
     * The result follows clozeItemList order and lists each item once, however often its uuid was
     * answered wrongly. Example: wrong answers for b and a over items a, b, c give a, b.
     */
    private fun getItemsForWrongGivenAnswers(givenAnswers: List<ClozeAnswer>) =
        givenAnswers.filter { !it.correct }.map { it.uuid }.let { ids ->
            clozeCard.clozeItemList.filter { ids.contains(it.uId) }
        }

    /**
     * The bar's id is the item's uId, the same value its span carries in the uuid attribute.
     */
    private fun buildBottomBar(clozeItem: BYClozeItemDataModeldata): ContainerTag<DivTag> =
        div(
            h6(
                rawHtml(context.resources.getString(R.string.filecard_cloze_correct_answer_text))
            ).withClass(HEADER_CLASS),
            div(rawHtml(clozeItem.answer)).withClass(CONTENT_CLASS)
        )
            .withId(clozeItem.uId)
            .withClasses("bottomBar", "w3-animate-bottom", "w3-card")

    /**
     * Sidebar listing the possible answers for the inputs.
     */
    private fun buildSidebar(): ContainerTag<DivTag> =
        div(
            ul(
                each(getItemsForSideBar()) { item ->
                    join(
                        div(item.answer).withClasses("w3-bar-item", "w3-button", SIDEBAR_INPUT_ITEM)
                            .attr("onclick", "setSideBarValue(this) ")
                    )
                }
            ).withClass("inputItems")
        )
            .withClasses("w3-sidebar", "w3-bar-block", "w3-card", "w3-animate-right")
            .withId(SIDEBAR_INPUT_MENU)

    /**
     * HashSet.add returns false for an answer text already seen, so the first item for each text
     * survives, in list order; answers cat, dog, cat keep the first two items.
     */
    private fun getItemsForSideBar(): List<BYClozeItemDataModeldata> {
        val map = HashSet<String>()
        return clozeCard.clozeItemList
            .filter { item ->
                // remove duplicates
                map.add(item.answer)
            }
    }

    /**
     * Every mode step matches spans by the uuid attribute, which the renamed spans keep. Any other
     * WebViewType leaves them as plain placeholders. Only the body's inner HTML is returned,
     * without the wrapper that jsoup adds.
     */
    private fun parseAnswer(
        cardDataModel: BYClozeCardDataModel,
        webViewType: WebViewType,
        givenAnswers: List<ClozeAnswer> = emptyList(),
    ): String {
        val docAnswer = Jsoup.parseBodyFragment(cardDataModel.answer)
        // With pretty printing off, the fragment's whitespace comes back as written.
        docAnswer.outputSettings().prettyPrint(false)
        val answerInputs = docAnswer.select("input")
        answerInputs.tagName("span")
        answerInputs.addClass(INPUT_PLACEHOLDER_CLASS)
        answerInputs.addClass(INPUT_CLASS)
        answerInputs.attr("contenteditable", "false")

        when (webViewType) {
            WebViewType.ANSWER -> parseForAnswer(givenAnswers, docAnswer)
            WebViewType.QUESTION -> parseForQuestion(clozeCard, answerInputs)
            WebViewType.PREVIEW -> parseForPreview(cardDataModel, answerInputs)
            else -> {
            }
        }

        return docAnswer.body().html()
    }

    /**
     * For the fragen answer.
     */
    private fun parseForQuestion(clozeCard: BYClozeCardDataModel, answerInputs: Elements?) {
        // allow text input only without pretended possible answers
        answerInputs?.attr("contenteditable", clozeCard.isPretendingPossibleAnswers.not().toString())
        // set input value for pretended possible answers
        if (clozeCard.isPretendingPossibleAnswers) {
            // With fixed choices, a click opens the sidebar, and each span's id is copied from its
            // uuid.
            answerInputs?.attr("onclick", "openSideBar(this) ")
            answerInputs?.forEach { indexedValue ->
                indexedValue.attr("id", indexedValue.attr("uuid"))
            }
        }
    }

    /**
     * For the preview.
     */
    private fun parseForPreview(cardDataModel: BYClozeCardDataModel, answerInputs: Elements?) {
        // set input value
        answerInputs?.forEach { indexedValue ->
            val val2ReplaceMap = cardDataModel.clozeItemList
                .map { it.uId to it.answer }.toMap()
            // Spans whose uuid matches no item stay empty placeholders, and with duplicate uIds
            // toMap keeps the last answer. Example: an answer of " Rome " is appended as the text
            // Rome and removes the placeholder class, while a blank answer leaves the class on.
            val2ReplaceMap[indexedValue.attr("uuid")]?.let { replace ->
                indexedValue.appendText(replace.trim())
                if (replace.isNotBlank()) {
                    indexedValue.removeClass(INPUT_PLACEHOLDER_CLASS)
                }
            }
        }
    }

    /**
     * Also for the correct answers.
     */
    private fun parseForAnswer(
        givenAnswers: List<ClozeAnswer>,
        docAnswer: Document
    ) {
        // Spans are found by the uuid attribute, and a uuid without a span selects nothing, so the
        // steps below have no effect. The value is HTML-escaped because append parses its argument
        // as HTML, so typed markup shows as text.
        givenAnswers.forEach { indexedValue ->
            val value = indexedValue.givenAnswer.trim()
            val inputElement = docAnswer.select("[uuid=\"${indexedValue.uuid}\"]")
            inputElement.append(StringEscapeUtils.escapeHtml4(value))
                .addClass(getInputClass(indexedValue))

            // show correct answer on click for wrong ones
            if (inputElement.hasClass(INPUT_WRONG_CLASS))
                // hasClass sees the class just added, so only answers with correct false get the
                // click handler, blank ones included.
                inputElement.attr("onclick", "showInputAnswer(this)")

            if (value.isNotBlank()) {
                inputElement.removeClass(INPUT_PLACEHOLDER_CLASS)
            }
        }
    }

    /**
     * Example: correct false with a blank given answer gives wrongInput emptyInput; correct true
     * with text gives correctInput alone.
     */
    private fun getInputClass(answer: ClozeAnswer): String {
        var clazz = if (answer.correct) INPUT_CORRECT_CLASS else INPUT_WRONG_CLASS
        if (answer.givenAnswer.isBlank()) clazz += " $INPUT_EMPTY_CLASS"
        return clazz
    }

    /**
     * Both iff arguments are built before the check, hence the empty string for a null crib. A
     * null or blank crib makes iff yield null, and the crib section is left out.
     */
    private fun buildCrib(): ContainerTag<DivTag>? =
        iff(
            !clozeCard.crib.isNullOrBlank(),
            div(
                h6(context.getString(R.string.filecard_headline_crib)).withClass(HEADER_CLASS),
                rawHtml(prepareHtmlForDisplay(clozeCard.crib ?: ""))
            ).withId(CRIB_TAG).withClass(CONTENT_CLASS)
        )

    /**
     * placeholderInput marks a span that still has no text; correctInput, wrongInput and
     * emptyInput come from getInputClass.
     */
    companion object {
        private const val CARD_TYPE_CLASS = "clozeCard"
        private const val LEARNING_ID_TAG = "learning"
        private const val PREVIEW_ID_TAG = "preview"
        private const val HEADER_CLASS = "header"
        private const val CONTENT_CLASS = "content"
        private const val TASK_TAG = "task"
        private const val INPUT_CORRECT_CLASS = "correctInput"
        private const val INPUT_WRONG_CLASS = "wrongInput"
        private const val INPUT_CLASS = "input"
        private const val INPUT_PLACEHOLDER_CLASS = "placeholderInput"
        private const val INPUT_EMPTY_CLASS = "emptyInput"
        private const val SIDEBAR_INPUT_MENU = "sideBarInput"
        private const val SIDEBAR_INPUT_ITEM = "sideBarInputItem"
        private const val CRIB_TAG = "crib"
    }
}
