package com.meltavex.meltavex2.ui.html;

import android.content.Context;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.ui.util.StyleSheetColorizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Base for filecard pages. Subclasses supply the body, and buildHTML wraps it with fonts, scripts
 * and styles in the head.
 */
public abstract class BYHTMLBuilderFilecard {

	/** The additional body content. */
	private String additionalBodyContaint;
	
	/** The filecard for adding into the HTML document body. */
	private BYFilecard filecard;
	
	/** The context related to filecard. */
	protected Context context;

	/**
	 * Creates a new instance of {@link BYHTMLBuilderFilecard}.
	 *
	 * @param context
	 *            the Context
	 */
	public BYHTMLBuilderFilecard(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Builds the body content of the HTML document for a filecard.
	 *
	 * @param filecard The filecard for translating into HTML
	 * @return The body content as HTML
	 */
	protected abstract String buildHTMLBodyContent(BYFilecard filecard);

	/**
	 * Method for building the complete HTML document from a filecard and a body class.
	 *
	 * @param filecard The filecard for translating into HTML
	 * @param divid    The CSS class of the body element
	 * @return The complete HTML document
	 */
	public String buildHTML(BYFilecard filecard, String divid) {
		// Filecard
		this.filecard = filecard;

		// StyleClasses
		String cssStyle =
				StyleSheetColorizer.loadReColoredCssStyles("filecard_formattable.css",
				   "style_formattable.css", "filecard_custom.css");
		// The stylesheets are inlined rather than linked.
		cssStyle = String.format("<style>%s</style>", cssStyle);

		// Javascript
		String script = "";
		// Both branches load jQuery first. Cloze cards additionally load the input item sidebar
		// scripts and stylesheet, which follow jQuery.
		if (!(this.filecard instanceof BYFilecardCloze)) {
			script += "<script type='text/javascript' src='"
					+ "file:///android_asset/jquery.min.js"
					+ "'></script>\n";

		} else {
			script += "<script type='text/javascript' src='"
					+ "file:///android_asset/jquery.min.js"
					+ "'></script>\n";
			script += "<script type=\"text/javascript\" " +
					"src=\"file:///android_asset/inputItemSidebar/jquery.autosize.input.min.js\"></script>\n";
			script += "<script type=\"text/javascript\" " +
					"src=\"file:///android_asset/inputItemSidebar/sidebar.js\"></script>\n";
			script += "<script type=\"text/javascript\" " +
					"src=\"file:///android_asset/inputItemSidebar/sidebar_inputItems_controller.min.js\"></script>\n";
			script += "<link rel=\"stylesheet\" type=\"text/css\" " +
					"href=\"file:///android_asset/inputItemSidebar/sidebar.css\">\n";
		}
		script += "<script type=\"text/javascript\" " +
				"src=\"file:///android_asset/sizepicker/SizePicker.js\"></script>\n";
		script += "<link rel=\"stylesheet\" type=\"text/css\" " +
				"href=\"file:///android_asset/sizepicker/Size.css\">\n";
		script += "<script type=\"text/javascript\" " +
				"src=\" file:///android_asset/textsize.js\"></script>\n";
		script += "<script type='text/javascript' src='file:///android_asset/fastbutton.js'></script>\n";
		script += "\n<script type='text/javascript'>\n";
		// The inline script sits after the asset scripts, so it can use jQuery and the helpers
		// loaded above. Subclasses extend it through buildJavascript.
		script += buildJavascript();
		script += "\n</script>\n";
		script += "<script type=\"text/javascript\" " +
				"src=\"file:///android_asset/MathJax/mathJax_3.js\"></script>\n";

		// HTML-Body ContentString
		String htmlBodyContent =
				buildHTMLBodyContent(filecard) + getAdditionalBodyContaint();

		// build html String
		String htmlString = "<!DOCTYPE HTML>\n";
		// Only cloze cards get the id 'cloze' on the html element.
		if (this.filecard instanceof BYFilecardCloze) {
			htmlString += "<html id='cloze'>\n";
		} else {
			htmlString += "<html>\n";
		}
		htmlString += "<head>\n";
		// Fonts come first in the head, then scripts, then inline CSS.
		htmlString += MeltaVex2.dataManager().getMediaDAO().loadsFontForWebview(filecard);
		htmlString += script;
		htmlString += cssStyle;
		htmlString += "</head>\n";
		// divid is inserted as given as the body's CSS class.
		htmlString += "<body class='" + divid + "'>\n";
		htmlString += htmlBodyContent;
		htmlString += "</body>\n";
		htmlString += "</html>\n";

		return htmlString;
	}

	/**
	 * Gets the javascript which will be used in the HTML document.
	 *
	 * @return The JavaScript functions in a String
	 */
	protected String buildJavascript() {
		// The asset is read again on every call, with no caching.
		return BYHTMLBuilderFilecard.loadTemplate(context, "filecard.js");
	}

	public BYFilecard getFilecard() {
		return filecard;
	}

	public void setFilecard(BYFilecard filecard) {
		this.filecard = filecard;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Loads a file from the asset folder
	 *
	 * @param con the context giving access to the assets.
	 * @param assetFile the template file.
	 * @return The template as String.
	 */
	protected static String loadTemplate(Context con, String assetFile) {
		// Returns "" if the asset cannot be opened. If reading fails midway, it returns the text
		// read so far.
		String templateString = "";
		Reader reader = null;
		InputStream input = null;
		try {
			input = con.getAssets().open(assetFile);
			reader = new InputStreamReader(input, "UTF-8");
			char[] buffer = new char[1024];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				templateString += String.valueOf(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				} else if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return templateString;
	}

	public String getHTML_headlineBox(String id, String headline) {
		String choices = "";
		return getHTML_headlineBox(id, headline, choices);
	}

	/**
	 * Method for retuning the basic representation a headline, with or without filecard items.
	 *
	 * @param id An additional CSS class of the choices table
	 * @return The HTML of the headline and its items
	 */
	protected String getHTML_headlineBox(String id, String headline, String choices) {
		String html ="<div class='heading'>"+headline+"</div>";
		// Null or empty choices give a plain heading. Otherwise the heading gets the 'mc' class
		// and the choices are wrapped in a table, with id as an extra class.
		if (!(choices == null || choices.equals(""))) {
			html = "<div class='heading mc'>"+headline+"</div>" +
						"<table class='table_choices " + id + "'>\n" + choices + "</table>\n";
		}
		return html;
	}

	public String getAdditionalBodyContaint() {
		// Defaults to "" so that buildHTML never appends the text "null".
		if (additionalBodyContaint == null) {
			additionalBodyContaint = "";
		}
		return additionalBodyContaint;
	}

	public void setAdditionalBodyContaint(String additionalBodyContaint) {
		this.additionalBodyContaint = additionalBodyContaint;
	}

	protected String getJs_ToggleFunction() {
		String toggle_func = "";
		// Toggles the element with id exp_i over 200 ms. The ids come from
		// BYHTMLBuilderFilecardAnswer.buildChoiceContent.
		toggle_func += "\nfunction toggle(i) {" + "jQuery('#exp_' + i).slideToggle(200);}\n";
		return toggle_func;
	}

	protected String getJs_checkedArray() {
		String checkedJS = "";
		checkedJS += "\nchecked = new Array(false, false, false, false, false, false);";

		return checkedJS;
	}
}
