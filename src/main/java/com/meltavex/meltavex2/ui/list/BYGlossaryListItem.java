package com.meltavex.meltavex2.ui.list;

import android.view.View;
import android.widget.TextView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYGlossary;

/**
 * Row for one glossary entry: its term and its definition.
 */
public class BYGlossaryListItem extends BYAbstractListItem {

    private final BYGlossary glossary;

    public BYGlossaryListItem(BYGlossary glossary) {
        super(R.layout.listitem_glossary);
        this.glossary = glossary;
        setClickable(true);
    }

    public BYGlossary getGlossary() {
        return glossary;
    }

    /** The glossary entry's id, which the glossary screen opens the definition by. */
    @Override
    public long getId() {
        return glossary.getGlossary_id();
    }

    @Override
    public void fillListItem(View view) {
        ((TextView) view.findViewById(R.id.tvTerm)).setText(glossary.getTerm());
        ((TextView) view.findViewById(R.id.tvDefinition)).setText(glossary.getSearchableDefinition());
    }
}
