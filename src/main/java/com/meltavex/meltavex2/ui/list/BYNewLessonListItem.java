package com.meltavex.meltavex2.ui.list;

import android.content.Context;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYListFragment;

/**
 * Row on top of a lesson list that creates a new (sub)lesson.
 */
public class BYNewLessonListItem extends BYNewItemListItem {

    public BYNewLessonListItem(Context activity) {
        super(activity, R.string.catalog_new_lesson);
    }

    @Override
    public void onClick() {
        ((BYListFragment.BYListFragmentCallback) getActivity()).onAddNewLessonClicked();
    }
}
