package com.meltavex.meltavex2.ui.html;

import android.content.Context;

import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;

/**
 * Builds the preview page of a filecard: its question above its answer. A multiple choice card
 * shows its choices with the selections the JavaScript interface holds (the right ones in the
 * preview).
 */
public class BYHTMLBuilderFilecardPreview extends BYHTMLBuilderFilecardAnswer {

	public BYHTMLBuilderFilecardPreview(Context context, BYJavaScriptInterface jsInterface) {
		super(context, jsInterface);
	}

	@Override
	public String buildHTMLBodyContent(BYFilecard filecard) {
		if (filecard == null) {
			return "";
		}
		if (filecard instanceof BYFilecardMultipleChoice) {
			// the question and the choices
			return super.buildHTMLBodyContent(filecard, true);
		}
		String html = buildQuestion(filecard);
		if (filecard instanceof BYFilecardCloze) {
			html += "<div class=\"answer\">"
					+ BYFilecardFormatter.formatHTMLFilecardText(((BYFilecardCloze) filecard).getAnswer(), context)
					+ "</div>";
		} else {
			html += super.buildHTMLBodyContent(filecard, true);
		}
		return html;
	}

	protected String buildQuestion(BYFilecard filecard) {
		return "<div class=\"question\">"
				+ BYFilecardFormatter.formatHTMLFilecardText(filecard.getQuestion(), context)
				+ "</div>";
	}
}
