/*
 * Grows the line's font metrics so the image fits centred on the text's middle, then draws it
 * centred between line top and bottom.
 */
package com.meltavex.meltavex2.ui.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span that is centred on the text line instead of sitting on its baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the bounds' right edge, so bounds must be set, e.g. setBounds(0, 0, w, h),
        // before the span is measured.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            int fontHeight = paintFm.descent - paintFm.ascent;
            int drawableHeight = rect.height();
            // E.g. ascent -30 and descent 10 give height 40 and centre -10; a 60-high image makes
            // ascent min(-30, -40) = -40 and descent max(10, 20) = 20.
            int centerY = paintFm.ascent + fontHeight / 2;
            fm.ascent = Math.min(paintFm.ascent, centerY - drawableHeight / 2);
            fm.top = fm.ascent;
            fm.descent = Math.max(paintFm.descent, centerY + drawableHeight / 2);
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // E.g. top 0, bottom 60 and a 40-high image give transY 10, leaving 10 above and below.
        int transY = (bottom - top - drawable.getBounds().height()) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
