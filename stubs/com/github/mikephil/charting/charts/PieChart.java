// Stand-in for MPAndroidChart's PieChart: the chart library is not served here. A plain view that
// keeps what it is given and draws it without animation: the slices as a ring in their colours,
// the hole in its colour, the centre text inside the hole and the description. Touch gestures of
// the library (rotating, highlighting) are not rebuilt; a click reaches the view's click listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Unlike MPAndroidChart, where setTouchEnabled(false) stops all touch handling on the chart, the
 * flag here is stored but nothing reads it, so clicks still reach the click listener.
 * notifyDataSetChanged here only redraws; the library's version also recomputes the data bounds
 * and offsets.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final float density;
    private PieData data;
    private Description description = new Description();
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private float centerTextRadiusPercent = 100f;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private int holeColor = 0xFFFFFFFF;
    private boolean touchEnabled = true;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(12 * density);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Shows the chart at once; there is no animation here. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    /** A lighter ring around the hole; drawn only when it is wider than the hole. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** How much of the hole's width the centre text may use. */
    public void setCenterTextRadiusPercent(float percent) {
        centerTextRadiusPercent = percent;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /** Space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left * density;
        offsetTop = top * density;
        offsetRight = right * density;
        offsetBottom = bottom * density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + offsetLeft;
        float top = getPaddingTop() + offsetTop;
        float width = getWidth() - getPaddingRight() - offsetRight - left;
        float height = getHeight() - getPaddingBottom() - offsetBottom - top;
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) return;
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        drawSlices(canvas, cx, cy, radius);

        paint.setStyle(Paint.Style.FILL);
        if (transparentCircleRadiusPercent > holeRadiusPercent) {
            paint.setColor(holeColor);
            paint.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, paint);
        }
        float holeRadius = radius * holeRadiusPercent / 100f;
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, holeRadius, paint);

        if (drawCenterText && centerText.length() > 0) {
            int textWidth = (int) Math.max(1, 2 * holeRadius * centerTextRadiusPercent / 100f);
            StaticLayout layout = StaticLayout.Builder
                    .obtain(centerText, 0, centerText.length(), textPaint, textWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
            canvas.save();
            canvas.translate(cx - textWidth / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }

        String descriptionText = description == null ? "" : description.getText();
        if (descriptionText != null && !descriptionText.isEmpty()) {
            // The description is drawn with the centre text's paint, so setCenterTextTypeface also
            // changes its typeface and it takes the 12 dp size set in the constructor.
            // MPAndroidChart instead draws the description with the typeface and size held by
            // Description.
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(descriptionText, getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom() - textPaint.descent(), textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawSlices(Canvas canvas, float cx, float cy, float radius) {
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null) return;
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry entry : entries) total += Math.max(0, entry.getValue());
        if (total <= 0) return;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // The gap between slices, as an angle at the outer edge.
        float gap = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0, entries.get(i).getValue()) / total * 360f;
            if (sweep > 0) {
                paint.setColor(set.getColor(i));
                float shown = sweep > gap ? sweep - gap : sweep;
                canvas.drawArc(oval, angle + (sweep - shown) / 2f, shown, true, paint);
                if (data.isDrawValuesEnabled()) {
                    double middle = Math.toRadians(angle + sweep / 2f);
                    float r = radius * (1 + holeRadiusPercent / 100f) / 2f;
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(entries.get(i).getValue()),
                            cx + (float) (r * Math.cos(middle)), cy + (float) (r * Math.sin(middle)), textPaint);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                }
            }
            angle += sweep;
        }
    }
}
