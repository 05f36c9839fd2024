package com.meltavex.meltavex2.ui.list;

import android.content.Context;
import android.view.View;

/**
 * One row of the catalog list (BYListFragment): its layout, how it fills the inflated view and
 * what a click or long click on it does. The adapter hands in the context the row lives in.
 */
public abstract class BYAbstractListItem {

    private final int layoutRes;
    private boolean clickable = false;
    private Context activity;

    public BYAbstractListItem(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    /** The id of the row's object, -1 for rows that stand for none. */
    public long getId() {
        return -1;
    }

    public abstract void fillListItem(View view);

    public void onClick() {
    }

    public void onLongClick() {
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Context getActivity() {
        return activity;
    }

    public void setActivity(Context activity) {
        this.activity = activity;
    }
}
