package com.meltavex.meltavex2.ui.html;

import android.content.Context;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYClozeInputItem;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

/**
 * Builds the HTML of the answer side of a filecard.
 */
public class BYHTMLBuilderFilecardAnswer extends BYHTMLBuilderFilecard {

	/**
	 * The javascript implementation providing access methods for the HTML document
	 */
	private BYJavaScriptInterface jsInterface;


	/**
	 * Placeholders in choice_answer.template. Each is replaced at every occurrence by
	 * buildChoiceContent.
	 */
	private static final String CHOICE_INDEX = "$CHOICE_INDEX";
	private static final String CHOICE_TEXT = "$CHOICE_TEXT";
	private static final String STATE = "$STATE";
	private static final String IMG_CHOICE = "$IMG_CHOICE";
	private static final String EXPLANATION_TEXT = "$EXPLANATION_TEXT";

	/**
	 * The content for a formattable choice.
	 */
	private String choiceTemplate;

	/**
	 * Creates a new instance of {@link BYHTMLBuilderFilecardAnswer}.
	 *
	 * @param context   the Context
	 * @param jsInterface the javascript interface holding the user's selections
	 */
	public BYHTMLBuilderFilecardAnswer(Context context, BYJavaScriptInterface jsInterface) {
		super(context);
		this.jsInterface = jsInterface;
	}

	/**
	 * Creates the answer view in the body of a HTML document.
	 *
	 * @return The body of the answer as HTML
	 */
	@Override
	public String buildHTMLBodyContent(BYFilecard filecard) {
		// Without an explicit flag, the answer is built in edit mode.
		return buildHTMLBodyContent(filecard, true);
	}

	/**
	 * Creates the answer view in the body of a HTML document.
	 *
	 * @return The body of the answer as HTML
	 */
	public String buildHTMLBodyContent(BYFilecard filecard, boolean editmode) {
		String htmlString = "";

		if (filecard == null)
			return "";

		if (filecard instanceof BYFilecardCloze) {
			BYFilecardCloze cloze = (BYFilecardCloze) filecard;
			// The user's cloze input is held statically and cleared after one use. A second build
			// without new input returns "" for the cloze.
			String answerTexts = BYJavaScriptInterface.getClozeString();
			htmlString += buildHTMLClozeAnswer(cloze, answerTexts);
			BYJavaScriptInterface.setClozeString(null);
		} else if (filecard instanceof BYFilecardText) {
			BYFilecardText trueFalse = (BYFilecardText) filecard;

			String answer = BYFilecardFormatter.formatHTMLFilecardText(trueFalse.getAnswer(), context);
			htmlString += "<div class=\"answer\">" + answer + "</div>";
		} else if (filecard instanceof BYFilecardMultipleChoice) {
			BYFilecardMultipleChoice multipleChoice = (BYFilecardMultipleChoice) filecard;

			String question = BYFilecardFormatter.formatHTMLFilecardText(multipleChoice.getQuestion(), context);
			htmlString += "<div class=\"question\">" + question + "</div>";
			htmlString += buildMultipleChoiceContent(multipleChoice, editmode);
		}
		return htmlString;
	}

	@Override
	protected String buildJavascript() {
		String js = super.buildJavascript();
		// Scrolls the page to the #choices anchor on load.
		js += "\nwindow.location.hash='#choices';";
		js += getJs_ToggleFunction();
		return js;
	}

	/**
	 * Builds the representation of a choice item.
	 *
	 * @return An formatted String with a choice item given as parameters.
	 */
	protected String buildChoiceContent(BYChoice choice, int number, boolean editmode) {
		// number is the zero-based choice position. It indexes the stored selections and forms the
		// expBtn_ and exp_ ids used by toggle(i).
		boolean selected = jsInterface.getSelection(number);

		String imageAddress = getChoiceImage(choice.isRight(), selected, ".svg", editmode);

		String answer = BYFilecardFormatter.formatHTMLFilecardText(choice.getAnswer(), context);

		String state = choice.isRight() ? "correct" : "wrong";

		String explanation = choice.getExplanation();
		String explanationString = "";
		if (explanation != null && explanation.length() > 0) {
			explanation = BYFilecardFormatter.formatHTMLFilecardText(explanation, context);
			explanationString = "<div class=\"explanation_tab\">" +
									"<div id=\"expBtn_" + number + "\" class=\"explanation_button\"> " +
									getContext().getString(R.string.filecard_choice_button_info) + "</div>" +
									"<div id=\"exp_" + number + "\" class=\"explanation\">" + explanation + "</div>" +
									"</div>";
		}

		String choiceString = getChoiceTemplate()
				.replace(CHOICE_INDEX, number + "")
				.replace(STATE, state)
				.replace(IMG_CHOICE, imageAddress)
				.replace(CHOICE_TEXT, answer)
				.replace(EXPLANATION_TEXT, explanationString);
		return choiceString;
	}

	/**
	 * In edit mode, the image shows both correctness and selection; a wrong unselected choice uses
	 * the plain unselected image. Outside edit mode, only the selection is shown.
	 */
	private String getChoiceImage(boolean isRight, boolean selected, String fileType, boolean editmode) {
		if (editmode) {
			if (isRight) {
				String address = selected ? "choice_selected_right" : "choice_unselected_right";
				address = "file:///android_asset/" + address + fileType;
				return address;
			} else {
				String address = selected ? "choice_selected_wrong" : "choice_unselected";
				address = "file:///android_asset/" + address + fileType;
				return address;
			}
		} else {
			String address = selected ? "choice_selected" : "choice_unselected";
			address = "file:///android_asset/" + address + fileType;
			return address;
		}
	}

	/**
	 * Builds the answer list of a multiple choice filecard.
	 *
	 * @param multipleChoice The multiple choice for creating view.
	 * @return The HTML representation of the multiple choice in a String
	 */
	protected String buildMultipleChoiceContent(BYFilecardMultipleChoice multipleChoice, boolean editmode) {
		int number = 0;
		String content = "";
		//Building content string
		for (Object choice : multipleChoice.getChoices()) {
			// Numbering starts at 0 and follows the order of getChoices().
			String item = buildChoiceContent((BYChoice) choice, number++, editmode);
			content += item;
		}

		return getHTML_headlineBox("", context.getString(R.string.filecard_headline_answers), content);
	}

	/**
	 * Builds the representation of a completed cloze for text field.
	 *
	 * @param modelCloze  The model of a completed cloze
	 * @param answerTexts The user's answers as answer elements
	 * @return The HTML representation in a String
	 */
	protected String buildHTMLClozeAnswer(BYFilecardCloze modelCloze, String answerTexts) {
		// With no user input, the result is "" and the cloze correctness flag is left unchanged.
		if (answerTexts != null) {
			// Starts as correct. Any mismatching gap below sets it to false.
			jsInterface.setIsClozeCorrect(true);

			Document answerDoc = Jsoup.parse(modelCloze.getAnswer(), "");
			// With ASCII output and xhtml escaping, non-ASCII characters are written as entities.
			answerDoc.outputSettings().prettyPrint(false);//make Jsoup retain spacing
			answerDoc.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
			answerDoc.outputSettings().charset("ASCII");
			Element answerElement = answerDoc.body();

			Document inputsDoc = Jsoup.parse(answerTexts, "");
			Elements inputs = inputsDoc.select("answer");

			for (Element input : inputs) {
				// Each answer element names its gap by uuid in the correctAnswer attribute.
				String uuid = input.attr("correctAnswer");
				String userAnswerElement = input.text();
				Elements elements = answerDoc.getElementsByAttributeValue("uuid", uuid);
				elements.attr("class", "inputItem inputItemAnswer answerItem");
				BYClozeInputItem inputItem = (BYClozeInputItem) modelCloze.getClozedMap().get(uuid);
				// An unknown uuid expects "", so only empty input counts as right.
				String answer = (inputItem != null ? inputItem.getAnswer() : "");

				elements.attr("answer", answer);

				String answerNoSpaces = answer.trim().replaceAll("\\p{Z}", " ");
				String userAnswerNoSpaces = userAnswerElement.trim().replaceAll("\\p{Z}", " ");
				// A gap is right on an exact match, or on a case-insensitive match when the card
				// is not case sensitive. For example, "paris" against "Paris" is right only then.
				if (!answerNoSpaces.equals(userAnswerNoSpaces)
						&& (!answerNoSpaces.equalsIgnoreCase(userAnswerNoSpaces) || modelCloze.isCasesensitive())) {
					jsInterface.setIsClozeCorrect(false);
					elements.addClass("wrong");
					if (userAnswerNoSpaces.equals("")) {
						elements.addClass("wrongInput emptyInput");
					} else {
						elements.addClass("wrongInput");
					}
				} else {
					elements.addClass("right");
					if (userAnswerNoSpaces.equals("")) {
						elements.addClass("correctInput emptyInput");
					} else {
						elements.addClass("correctInput");
					}
				}
				// The input fields become spans, and their content is replaced by the normalized
				// user answer.
				elements.select("input").tagName("span");
				for (Element element : elements)
					element.text(userAnswerNoSpaces);
			}

			// build HTML
			String html = "<body class=\"pushable\">\n";

			// Input items bar
			html += "<div id=\"slide-menu-answer\" class=\"ui sidebar bottom wrongAnswerSidebar\" style>\n";
			html += "<div class=\"rightAnswer inputItems\">\n";
			html += "<span id=\"hint\">" + getContext().getString(R.string.filecard_cloze_correct_answer_text) + "</span>\n";
			html += "<span id=\"answer\"></span>\n";
			html += "</div>\n";
			html += "</div>\n";

			// Q and A
			html += "<div class=\"pusher\">\n";
			html += "<div class=\"question cloze\">\n" +
					modelCloze.getQuestion() + "\n" +
					"</div>\n";
			html += "<div class=\"answer\">\n" +
					answerElement.html() + "\n" +
					"</div>\n";
			// Small spacer below the answer
			html += "<div style=\"display: block; height: 4px\"></div>\n";
			html += "</div>"; //pusher

			html += "</body>\n";
			// The assembled cloze page runs through the same image, video and audio formatting as
			// the other cards.
			html = BYFilecardFormatter.formatHTMLFilecardText(html, context);
			return html;
		}
		return "";
	}

	/**
	 * Creates the template for a choice as String.
	 *
	 * @return The template for a choice as String
	 */
	private String getChoiceTemplate() {
		// Loaded once per builder and reused for every choice.
		if (choiceTemplate == null)
			choiceTemplate = loadTemplate(context, "choice_answer.template");
		return choiceTemplate;
	}

}
