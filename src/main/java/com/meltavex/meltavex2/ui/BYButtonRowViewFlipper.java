package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * The learning screen's button rows (crib and answer, not known and known, the vocabulary check,
 * continue learning), one shown at a time.
 */
public class BYButtonRowViewFlipper extends ViewFlipper {

    public BYButtonRowViewFlipper(Context context) {
        super(context);
    }

    public BYButtonRowViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the row with the id. */
    public void showButtonRow(int rowId) {
        View row = findViewById(rowId);
        setDisplayedChild(indexOfChild(row));
    }
}
