/*
 * Builds the j2html markup for a multiple-choice card in three forms, picked by WebViewType. The
 * preview marks every right choice, the question view shows empty clickable checkmarks, and the
 * answer view compares each choice with the user's selected choices. Both public builders put the
 * question, the answer section and an optional crib into one div, and the learning form is also
 * passed through learningWrapper from HtmlBuilder. Card texts go through prepareHtmlForDisplay and
 * are inserted as raw HTML. The class names from the companion object, together with the
 * selectChoice and onClickInfo onclick attributes, are what the page receives.
 */
package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYChoiceDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYMultipleChoiceCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.learning.SelectedChoices

import j2html.TagCreator.div
import j2html.TagCreator.each
import j2html.TagCreator.h6
import j2html.TagCreator.iff
import j2html.TagCreator.iffElse
import j2html.TagCreator.rawHtml
import j2html.TagCreator.table
import j2html.TagCreator.tbody
import j2html.TagCreator.td
import j2html.TagCreator.tr
import j2html.tags.ContainerTag
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag

class MultipleChoiceCardHtml(
    val multipleChoiceCard: BYMultipleChoiceCardDataModel,
    override val context: Context
) : HtmlBuilder(multipleChoiceCard, context) {

    /**
     * The crib is added whenever it is non-blank, whatever webViewType is. The answer section is
     * built with no selections, so in ANSWER mode no choice counts as selected.
     */
    fun buildPreview(webViewType: WebViewType): ContainerTag<DivTag> =
        div(
            buildQuestion(),
            buildAnswer(webViewType),
            buildCrib()
        )
            .withClass("choiceCard")
            .withId("preview")

    /**
     * selectedChoices only matters for ANSWER. The crib appears only for QUESTION with
     * showAlwaysCrib. In every other case iff yields null, and that child is then left out of the
     * div.
     */
    fun buildLearnhHtml(
        webViewType: WebViewType,
        selectedChoices: List<SelectedChoices>,
        showAlwaysCrib: Boolean
    ): ContainerTag<HtmlTag> =
        div(
            buildQuestion(),
            buildAnswer(webViewType, selectedChoices),
            iff(webViewType == WebViewType.QUESTION && showAlwaysCrib, buildCrib())
        )
            .withClass("choiceCard")
            .withId("learning")
            .learningWrapper()

    private fun buildQuestion(): ContainerTag<DivTag> {
        return div(
            h6(context.getString(R.string.filecard_headline_question))
                .withClasses(HEADER_TAG, MC_TAG),
            rawHtml(multipleChoiceCard.question.prepareHtmlForDisplay())
        )
            .withId("question")
            .withClass(CONTENT_TAG)
    }

    /**
     * The empty default means an ANSWER build without selections marks every right choice as not
     * selected and leaves every wrong choice unmarked.
     */
    private fun buildAnswer(
        webViewType: WebViewType,
        selectedChoices: List<SelectedChoices> = emptyList()
    ): ContainerTag<DivTag> {
        // The when has no else branch and is used as a value. If WebViewType gains a new value,
        // this stops compiling until a branch is added.
        return when (webViewType) {
            WebViewType.ANSWER -> parseForAnswer(multipleChoiceCard, selectedChoices)
            WebViewType.QUESTION -> parseForQuestion(multipleChoiceCard)
            WebViewType.PREVIEW -> parseForPreview(multipleChoiceCard)
        }
    }

    /**
     * Preview rows show the solution directly. The row class is "correct" or "wrong" by isRight,
     * the checkmark is filled only for right choices, and explanations are included.
     */
    private fun parseForPreview(multipleChoiceCard: BYMultipleChoiceCardDataModel) =
        div(
            h6(context.getString(R.string.filecard_headline_answers))
                .withClasses(HEADER_TAG, MC_TAG),
            table(
                tbody(
                    each(multipleChoiceCard.choicesList) {
                        tr(
                            td(
                                div(
                                    rawHtml(it.answer.prepareHtmlForDisplay()),
                                    explanationCard(it)
                                )
                            )
                                .withClasses(ANSWER_TAG, CONTENT_TAG),
                            td(
                                div()
                                    .withClasses(CHECKMARK_CLASS, getCheckmarkClassForPreview(it))
                            )
                                .withClasses(ANSWER_TAG, ANSWER_SELECTOR_TAG)
                        )
                            .withClasses(ANSWER_ROW_TAG, iffElse(it.isRight, "correct", "wrong"))
                    }
                )
            )
                .withClass("table_choices")
        )
            .withId("answers")

    private fun parseForQuestion(multipleChoiceCard: BYMultipleChoiceCardDataModel) =
        div(
            h6(context.getString(R.string.filecard_headline_answers))
                .withClasses(HEADER_TAG, MC_TAG),
            table(
                tbody(
                    each(multipleChoiceCard.choicesList) {
                        // Question rows carry no correctness class and no explanation. The row id
                        // is the choiceId as text, and it is the only link from a row back to its
                        // choice.
                        tr(
                            td(
                                div(
                                    rawHtml(it.answer.prepareHtmlForDisplay())
                                )
                                    .withClass(ANSWER_ROW_TAG)
                            )
                                .withClasses(ANSWER_TAG, CONTENT_TAG),
                            td(
                                div()
                                    .withClasses(CHECKMARK_CLASS, CHECKMARK_EMPTY_CLASS)
                                    .attr("onclick","selectChoice(this)")
                            )
                                .withClasses(ANSWER_TAG, ANSWER_SELECTOR_TAG)
                        )
                            .withClasses(ANSWER_ROW_TAG)
                            .withId(it.choiceId.toString())
                    }
                )
            )
                .withClass("table_choices")
        )
            .withId("answers")

    private fun parseForAnswer(
        multipleChoiceCard: BYMultipleChoiceCardDataModel,
        selectedChoices: List<SelectedChoices>
    ) = div(
        h6(context.getString(R.string.filecard_headline_answers))
            .withClasses(HEADER_TAG,MC_TAG),
        table(
            tbody(
                each(multipleChoiceCard.choicesList) {
                    // Each answer row gets its row class and its checkmark class from the same
                    // comparison of this choice with selectedChoices.
                    tr(
                        td(
                            div(
                                rawHtml(it.answer.prepareHtmlForDisplay()),
                                explanationCard(it)
                            )
                        )
                            .withClasses(ANSWER_TAG, CONTENT_TAG),
                        td(
                            div()
                                .withClasses(
                                    CHECKMARK_CLASS,
                                    getCheckmarkClass(it, selectedChoices)
                                )
                        )
                            .withClasses(ANSWER_TAG, ANSWER_SELECTOR_TAG)
                    )
                        .withClasses(ANSWER_ROW_TAG, getAnswerClass(it, selectedChoices))
                }
            )
        )
            .withClass("table_choices")
    )
        .withId("answers")

    /**
     * Scans the selections for this choiceId and returns at the first match, so a duplicate
     * selection has no further effect. For example, a selected right choice gives correctAnswer
     * and a selected wrong one gives wrongAnswer. An unselected right choice gives
     * correctNotSelected, and an unselected wrong one gives an empty string, which adds no extra
     * class.
     */
    private fun getAnswerClass(
        choice: BYChoiceDataModel,
        selectedChoices: List<SelectedChoices>
    ): String {
        selectedChoices.forEach {
            if (choice.choiceId == it.id) {
                return if (choice.isRight) ANSWER_CORRECT_CLASS else ANSWER_WRONG_CLASS
            }
        }
        if (choice.isRight) {
            return ANSWER_CORRECT_NOT_SELECTED_CLASS
        }
        return ""
    }

    /**
     * Returns null when the explanation is blank, so that row gets no info button and no
     * explanation block. When it is not blank, the info div calls onClickInfo with itself.
     */
    private fun explanationCard(choice: BYChoiceDataModel): ContainerTag<DivTag>? {
        return iff(
            !choice.explanation.isBlank(), div(
                div()
                    .withClass(ANSWER_EXPLANATION_BUTTON_CLASS)
                    .attr("onclick", "onClickInfo(this)"),
                div(
                    rawHtml(choice.explanation.prepareHtmlForDisplay())
                )
                    .withClasses(ANSWER_EXPLANATION_CONTENT_CLASS)
            ).withClass("explanation_tab")
        )
    }

    /**
     * Preview has no selections, so only isRight decides: right gives correctCheckmark, otherwise
     * emptyCheckmark.
     */
    private fun getCheckmarkClassForPreview(
        choice: BYChoiceDataModel
    ): String {
        return if (choice.isRight) CHECKMARK_CORRECT_CLASS else CHECKMARK_EMPTY_CLASS
    }

    /**
     * Follows the same order of checks as getAnswerClass. The one difference is that an unselected
     * wrong choice falls through to emptyCheckmark, not an empty string.
     */
    private fun getCheckmarkClass(
        choice: BYChoiceDataModel,
        selectedChoices: List<SelectedChoices> = emptyList()
    ): String {
        selectedChoices.forEach {
            if (choice.choiceId == it.id) {
                return if (choice.isRight) CHECKMARK_CORRECT_CLASS else CHECKMARK_WRONG_CLASS
            }
        }

        if (choice.isRight) {
            return CHECKMARK_CORRECT_NOT_SELECTED_CLASS
        }

        return CHECKMARK_EMPTY_CLASS
    }

    /**
     * iff receives its arguments already evaluated, so this div is built even when crib is null.
     * The elvis to "" lets that build go ahead on null, and iff then discards the result.
     */
    private fun buildCrib(): ContainerTag<DivTag>? {
        return iff(
            multipleChoiceCard.crib.isNullOrBlank().not(),
            div(
                h6(context.getString(R.string.filecard_headline_crib))
                    .withClass(HEADER_TAG),
                rawHtml((multipleChoiceCard.crib ?: "").prepareHtmlForDisplay())
            )
                .withId(CRIB_TAG)
                .withClass(CONTENT_TAG)
        )
    }

    /**
     * Every value here is a CSS class or id written into the markup. Changing one changes the
     * names the page's stylesheet and scripts receive.
     */
    companion object {
        private const val HEADER_TAG = "header"
        private const val MC_TAG = "mc"
        private const val CONTENT_TAG = "content"
        private const val ANSWER_TAG = "mcAnswer"
        private const val ANSWER_SELECTOR_TAG = "selector"
        private const val ANSWER_ROW_TAG = "mcAnswerRow"
        private const val ANSWER_EXPLANATION_CONTENT_CLASS = "explanation"
        private const val CHECKMARK_CLASS = "checkmark"
        private const val CRIB_TAG = "crib"

        private const val ANSWER_CORRECT_CLASS = "correctAnswer"
        private const val ANSWER_WRONG_CLASS = "wrongAnswer"
        private const val ANSWER_EXPLANATION_BUTTON_CLASS = "info"
        private const val ANSWER_CORRECT_NOT_SELECTED_CLASS = "correctNotSelected"

        private const val CHECKMARK_CORRECT_CLASS = "correctCheckmark"
        private const val CHECKMARK_EMPTY_CLASS = "emptyCheckmark"
        private const val CHECKMARK_WRONG_CLASS = "wrongCheckmark"
        private const val CHECKMARK_CORRECT_NOT_SELECTED_CLASS = "correctButNotSelectedCheckmark"
    }
}
