package com.meltavex.meltavex2.ui.list;

import android.content.Context;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYListActivity;

/**
 * Row above the filecards of a lesson that opens the editor for a new filecard.
 */
public class BYNewFilecardListItem extends BYNewItemListItem {

    public BYNewFilecardListItem(Context activity) {
        super(activity, R.string.catalog_new_filecard);
    }

    @Override
    public void onClick() {
        ((BYListActivity) getActivity()).addNewFilecard();
    }
}
