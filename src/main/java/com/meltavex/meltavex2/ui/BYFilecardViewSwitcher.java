package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

/**
 * The learning screen's card: the question page and the answer page, one shown at a time.
 */
public class BYFilecardViewSwitcher extends ViewSwitcher {

    public BYFilecardViewSwitcher(Context context) {
        super(context);
    }

    public BYFilecardViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
