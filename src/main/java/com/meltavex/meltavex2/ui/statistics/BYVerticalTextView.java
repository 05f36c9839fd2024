/*
 * Gets the turned size by measuring with the two specs swapped, and draws the text layout on a
 * canvas turned about its bottom-left corner.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text turned a quarter to the left, reading upwards (the y axis label). */
public class BYVerticalTextView extends AppCompatTextView {

    public BYVerticalTextView(Context context) {
        super(context);
    }

    public BYVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs swapped in, result swapped back: a label that measures 120 wide and 20 tall as a
        // row takes 20 by 120.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Origin to the bottom-left, then a -90° turn, so the text's x axis runs up the view.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
