/*
 * Builds j2html markup for a vocabulary card, either as a preview with both sides or as a learning
 * view for one side. Each side combines the card's raw HTML text with an optional image and audio
 * button, picked from the card's media list by filename prefix. In the learning view, an answer
 * after typed input is marked correct when errorCount is zero. Otherwise it shows the user's
 * input, as a diff or as plain text, followed by the correct side. The learning result always
 * passes through learningWrapper from HtmlBuilder.
 */
package com.meltavex.meltavex2.features.catalog.presentation.html

import android.content.Context

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYTextCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.VocabCardState
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO

import j2html.TagCreator.audio
import j2html.TagCreator.button
import j2html.TagCreator.div
import j2html.TagCreator.h6
import j2html.TagCreator.iffElse
import j2html.TagCreator.img
import j2html.TagCreator.rawHtml
import j2html.TagCreator.span
import j2html.tags.ContainerTag
import j2html.tags.EmptyTag
import j2html.tags.specialized.ButtonTag
import j2html.tags.specialized.DivTag
import j2html.tags.specialized.HtmlTag
import j2html.tags.specialized.ImgTag

class VocabCardHtml(
    val vocabCard: BYTextCardDataModel,
    override val context: Context
) : HtmlBuilder(vocabCard, context) {
    /**
     * The preview stacks a headline, the question, a divider and the answer in one div with the
     * preview id.
     */
    fun buildPreview(): ContainerTag<DivTag> = div(
            h6(context.getString(R.string.filecard_headline_vocab)).withClass(HEADER_CLASS),
            buildQuestion(),
            div().withClass(DIVIDER_CLASS),
            buildAnswer()
        ).withClass(CARD_TYPE_CLASS).withId(PREVIEW_ID_TAG)

    /**
     * isQuestion decides which side counts as the question; answer views pass its negation. With
     * isQuestion true, QUESTION shows the question and ANSWER shows the answer. Any other
     * webViewType yields an empty container, which is still wrapped.
     */
    fun buildLearnhHtml(
        isQuestion: Boolean, webViewType: WebViewType, userInput: String?,
        isVocabInputMode: Boolean?, errorCount: Int, diffHtml: String?
    ): ContainerTag<HtmlTag> = when (webViewType) {
        WebViewType.QUESTION -> buildContent(isQuestion, QUESTION_TAG)
        WebViewType.ANSWER -> if (isVocabInputMode == true) {
            // Zero errors gives the plain answer side tagged with the correct-answer class, with
            // no user input shown.
            if (errorCount == 0) buildContent(!isQuestion, ANSWER_CORRECT_CLASS)
            else div(
                h6(context.getString(R.string.user_answer)).withClass(HEADER_CLASS),
                iffElse(
                    shouldShowDiff(errorCount, userInput),
                    diffHtml?.let { buildUserInput(it, DIFF_TAG) },
                    userInput?.let { buildUserInputText(it, USER_INPUT_TAG) }
                ),
                h6(context.getString(R.string.correct_answer)).withClass(HEADER_CLASS),
                iffElse(isQuestion, buildAnswer(), buildQuestion())
            ).withClasses(CARD_TYPE_CLASS, ANSWER_WRONG_CLASS).withId(LEARNING_ID_TAG)
        } else buildContent(!isQuestion, ANSWER_TAG)
        else -> ContainerTag<HtmlTag>("")
    }.learningWrapper()

    // The diff is only shown when the input is long enough for the number of errors
    private fun shouldShowDiff(
        errorCount: Int,
        userInput: String?
    ): Boolean {
        // A null input counts as length zero, so it never allows a diff.
        val input = userInput.orEmpty()
        // For example, two errors need at least five characters, so "house" shows a diff and "cat"
        // does not; one error needs three; any other count never shows one.
        return when (errorCount) {
            MAX_DIFF_ERROR_COUNT -> input.length >= MAX_STRING_LENGTH
            MIN_DIFF_ERROR_COUNT -> input.length >= MIN_STRING_LENGTH
            else -> false
        }
    }

    private fun buildQuestion(): DivTag = div(
        getImage(VocabCardState.Question),
        rawHtml(vocabCard.question),
        getAudio(VocabCardState.Question)
    ).withId(QUESTION_TAG).withClass(CONTENT_CLASS)

    private fun buildAnswer(): DivTag = div(
        getImage(VocabCardState.Answer),
        rawHtml(vocabCard.answer),
        getAudio(VocabCardState.Answer)
    ).withId(ANSWER_TAG).withClass(CONTENT_CLASS)

    private fun buildUserInput(text: String, id: String): DivTag = div(
        span(rawHtml(text)).withId(id)
    ).withClass(CONTENT_CLASS)

    private fun buildUserInputText(text: String, id: String): DivTag = div(
        span(text).withId(id)
    ).withClass(CONTENT_CLASS)

    /**
     * Both sides are built before iffElse picks one, since Kotlin evaluates arguments eagerly.
     */
    private fun buildContent(isQuestion: Boolean, tagClass: String): DivTag = div(
        iffElse(isQuestion, buildQuestion(), buildAnswer())
    ).withClasses(CARD_TYPE_CLASS, tagClass).withId(LEARNING_ID_TAG)

    /**
     * Takes the first IMAGE entry whose filename starts with the state's value. A null list or no
     * match returns null, so no img is added. The filename is used directly as the src.
     */
    private fun getImage(vocabCardState: VocabCardState): EmptyTag<ImgTag>? = vocabCard.mediaList?.find {
        it.filename.startsWith(vocabCardState.value) && it.type == BYMediaDAO.MediaType.IMAGE.name
    }?.filename?.let { vocabImage(it) }

    private fun vocabImage(name: String): EmptyTag<ImgTag> = img().withSrc(name)

    private fun getAudio(vocabCardState: VocabCardState): ContainerTag<ButtonTag>? = vocabCard.mediaList?.find {
        it.filename.startsWith(vocabCardState.value) && it.type == BYMediaDAO.MediaType.AUDIO.name
    }?.filename?.let { vocabAudio(it) }

    /**
     * The onclick handler passes the button to the page's playAudio function, which must be
     * defined by the surrounding HTML.
     */
    private fun vocabAudio(name: String): ContainerTag<ButtonTag> = button(
        audio().withSrc(name).withClass(AUDIO_CLASS)
    ).withTitle("Play").withClasses(AUDIO_BUTTON_CLASS, AUDIO_BUTTON_PLAY_CLASS).attr("onclick", "playAudio(this)")

    /**
     * Ids and classes here must match the selectors used by the page's CSS and scripts.
     * LEARNING_ID_TAG is shared by every learning root.
     */
    companion object {
        private const val LEARNING_ID_TAG = "learning"
        private const val PREVIEW_ID_TAG = "preview"
        private const val QUESTION_TAG = "question"
        private const val ANSWER_TAG = "answer"
        private const val DIFF_TAG = "diffHtml"
        private const val USER_INPUT_TAG = "userInput"

        private const val CARD_TYPE_CLASS = "vocabCard"
        private const val ANSWER_CORRECT_CLASS = "correctAnswer"
        private const val ANSWER_WRONG_CLASS = "wrongAnswer"
        private const val HEADER_CLASS = "header"
        private const val DIVIDER_CLASS = "divider"
        private const val CONTENT_CLASS = "content"
        private const val AUDIO_BUTTON_CLASS = "audio-button"
        private const val AUDIO_BUTTON_PLAY_CLASS = "audio-play-button"
        private const val AUDIO_CLASS = "vocabAudio"

        // The error counts pair with the length minimums: MAX with MAX_STRING_LENGTH and MIN with
        // MIN_STRING_LENGTH.
        private const val MAX_DIFF_ERROR_COUNT = 2
        private const val MAX_STRING_LENGTH = 5
        private const val MIN_DIFF_ERROR_COUNT = 1
        private const val MIN_STRING_LENGTH = 3
    }
}
