package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.R;

/**
 * A beam of the statistics screen: filled to a share (0 to 1) of its length in its colour, along
 * its longer side (from the left when wide, from the bottom when tall).
 */
public class BYStatisticsBeamView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float share;

    public BYStatisticsBeamView(Context context) {
        this(context, null);
    }

    public BYStatisticsBeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, defaultColor()));
    }

    /** The colour of a beam that is given none. */
    protected int defaultColor() {
        return R.color.box_1_color;
    }

    public void setBeam(float share, int color) {
        this.share = Math.max(0f, Math.min(1f, share));
        paint.setColor(color);
        invalidate();
    }

    public void setShare(float share) {
        setBeam(share, paint.getColor());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimum = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(minimum, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (height > width) {
            canvas.drawRect(0, height * (1 - share), width, height, paint);
        } else {
            canvas.drawRect(0, 0, width * share, height, paint);
        }
    }
}
