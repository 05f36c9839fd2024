package com.meltavex.meltavex2.ui.html.vocab;

import android.content.Context;

import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.ui.html.BYHTMLBuilderFilecardPreview;
import com.meltavex.meltavex2.ui.html.BYJavaScriptInterface;

/**
 * Builds the preview page of a vocabulary card: the word and its translation, each in its own
 * vocab box.
 */
public class BYHTMLBuilderVocabPreview extends BYHTMLBuilderFilecardPreview {

	public BYHTMLBuilderVocabPreview(Context context, BYJavaScriptInterface jsInterface) {
		super(context, jsInterface);
	}

	@Override
	public String buildHTMLBodyContent(BYFilecard filecard) {
		if (filecard == null) {
			return "";
		}
		return "<div class=\"vocab\">" + super.buildHTMLBodyContent(filecard) + "</div>";
	}
}
