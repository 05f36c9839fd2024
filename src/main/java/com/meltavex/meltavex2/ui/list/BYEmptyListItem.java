package com.meltavex.meltavex2.ui.list;

import android.view.View;

import com.meltavex.meltavex2.R;

/**
 * Spacer row between the creator rows and the content of a list.
 */
public class BYEmptyListItem extends BYAbstractListItem {

    public BYEmptyListItem() {
        super(R.layout.listitem_empty);
    }

    @Override
    public void fillListItem(View view) {
    }
}
