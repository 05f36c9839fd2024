package com.meltavex.meltavex2.ui.list;

import android.content.Context;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYListFragment;

/**
 * Row on top of the category list that creates a new category.
 */
public class BYNewCategoryListItem extends BYNewItemListItem {

    public BYNewCategoryListItem(Context activity) {
        super(activity, R.string.catalog_new_category);
    }

    @Override
    public void onClick() {
        ((BYListFragment.BYListFragmentCallback) getActivity()).onAddNewCategoryClicked();
    }
}
