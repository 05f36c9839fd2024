/*
 * Shows one filecard as a clickable list row and uses the card's id as the row id. fillListItem
 * looks up the row's text view and icon and renders the card as HTML. For cloze cards it shows the
 * answer markup instead of the question. It loads the user's stored cloze inputs through the
 * filecard DAO and writes each one into the input it belongs to, matched by uuid.
 */
package com.meltavex.meltavex2.ui.list;

import android.view.View;
import android.widget.ImageView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYClozeInputItem;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.ui.util.IconTextView;

import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class BYFilecardListItem extends BYAbstractListItem {
    private final BYFilecard filecard;
    public static final int WORD_LIMIT = 12;
    public static final int CHARACTER_LIMIT = 70;

    public BYFilecardListItem(final BYFilecard filecard) {
        super(R.layout.listitem_filecard);
        this.filecard = filecard;
        this.setClickable(true);
    }

    public BYFilecard getFilecard() {
        return this.filecard;
    }

    @Override
    public long getId() {
        return filecard.getFilecardId();
    }

    @Override
    public void fillListItem(final View view) {
        final IconTextView questionAnswerTextView = (IconTextView) view.findViewById(R.id.filecard_listitem_question_textview);
        ImageView icon = (ImageView) view.findViewById(R.id.filecard_listitem_icon);

        // Only shared cards get the filecard drawable; for any other card the icon's image is not
        // changed here.
        if (filecard.isShared()){
            icon.setImageResource(R.drawable.ic_filecard);
        }


        if (questionAnswerTextView == null || icon == null) {
            BYLogger.log(
                    getClass().getName(),
                    BYLogSettings.Module.UI,
                    BYLogSettings.Level.e,
                    "Couldn't retrieve Views");
            return;
        }

        String question = filecard.getQuestion();
        // Cloze cards display their answer markup with the user's answers filled in, in place of
        // the plain question.
        if(filecard instanceof BYFilecardCloze){
            BYFilecardCloze filecardCloze = (BYFilecardCloze) filecard;
            final Document document = Jsoup.parse(filecardCloze.getAnswer());
            // fill input elements with answers of the user
            Map<String, BYClozeInputItem> clozeInputItemMap = MeltaVex2.dataManager().getFilecardDAO().loadClozeInputItems(filecardCloze); // load input items for this filecard
            // Only inputs that carry a uuid attribute are rewritten. Each becomes a span, so it
            // renders as text rather than a field. An input with no stored answer for its uuid
            // becomes a span with no text added.
            for (Element element : document.select("input[uuid]")) {
                element.tagName("span");
                BYClozeInputItem item = clozeInputItemMap.get(element.attr("uuid"));
                if(item != null){
                    element.text(item.getAnswer());
                }
            }
            // Only the inner HTML of the body is kept, so the html, head and body wrappers that
            // Jsoup.parse adds are not passed to the text view.
            question = document.body().html();
        }
        questionAnswerTextView.setHtmlText(question);
    }

}
