package com.meltavex.meltavex2.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meltavex.meltavex2.R;

/**
 * Base of the rows that create a new category, lesson or filecard: an icon and the row's text.
 */
abstract class BYNewItemListItem extends BYAbstractListItem {

    private final int textRes;

    BYNewItemListItem(Context activity, int textRes) {
        super(R.layout.listitem_new_item);
        this.textRes = textRes;
        setActivity(activity);
        setClickable(true);
    }

    @Override
    public void fillListItem(View view) {
        ((TextView) view.findViewById(R.id.listitem_new_item_textview)).setText(textRes);
    }
}
