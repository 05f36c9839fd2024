package com.meltavex.meltavex2.ui;

import android.content.Context;

import com.meltavex.meltavex2.ui.list.BYAdListItem;

/**
 * Adapter of a catalog list that shows ad rows among its items: an ad row is never recycled for
 * another row.
 */
public class BYAdListViewAdapter extends BYAbstractListViewAdapter {

    public BYAdListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof BYAdListItem) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }
}
