/*
 * Image view that draws its drawable itself, with its own scale and offset, and supports pinch
 * zoom, one-finger drag and tap-to-finish. setDrawable keeps the drawable and its intrinsic size,
 * computes a fit-to-display scale and sizes the view to the display. onTouchEvent feeds the scale
 * and gesture detectors and then tracks one pointer for dragging. The scale listener changes
 * scaleFactor between maxDownScale and MAX_UPSCALE, and the gesture listener runs the finish
 * handlers on a tap outside a pinch. onDraw refits and recenters until the user has scaled or
 * moved. It then clamps the offset, centers any axis where the image fits, and draws.
 */
package com.meltavex.meltavex2.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.meltavex.meltavex2.ui.interfaces.BYActionHandler;

import java.util.Collection;
import java.util.LinkedList;

public class BYImageView extends AppCompatImageView {

    private static final String CLASS_PREFIX = BYImageView.class.getSimpleName();
    private static final String KEY_SCALEFACOR = CLASS_PREFIX + "_scaleFactor";
    private static final String KEY_CUSTOMSCALE = CLASS_PREFIX + "_customScale";
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Cap on the initial fit scale, so a small image is enlarged at most fivefold when first
     * shown.
     */
    private static final float MAX_INIT_UPSCALE = 5f;
    /**
     * Upper bound for pinch zoom; the lower bound is maxDownScale.
     */
    private static final float MAX_UPSCALE = 10f;

    private float lastTouchX;
    private float lastTouchY;
    /**
     * Screen pixels per drawable pixel, applied in onDraw after the translation.
     */
    private float scaleFactor;
    /**
     * Offset of the scaled image's top-left corner in screen pixels.
     */
    private float translationX;
    private float translationY;
    /**
     * The fit scale last computed by scaleFullscreen; a pinch cannot shrink the image below it.
     */
    private float maxDownScale;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * customScale is set by the first pinch and reset only from saved state; customTranslation is
     * set by the first move and never reset. While both are false, onDraw refits and recenters on
     * every frame.
     */
    private boolean customScale = false;
    /**
     * True from a move during a scale gesture until ACTION_UP, so the tap ending a pinch does not
     * finish.
     */
    private boolean pinching = false;
    private boolean customTranslation = false;
    /**
     * Display size, not the measured view size; it bounds fitting, centering and clamping and sets
     * the layout size.
     */
    private final double viewWidth;
    private final double viewHeight;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private final Collection<BYActionHandler> finishActionHandler = new LinkedList<>();

    private Drawable drawable;
    /**
     * Null until setDrawable, which the scaling and centering helpers check before using them.
     */
    private Integer drawableWidth;
    private Integer drawableHeight;

    public BYImageView(final Context context) {
        this(context, null);
    }

    public BYImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BYImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.scaleDetector = new ScaleGestureDetector(context, new BYScaleListener());
        this.gestureDetector = new GestureDetector(context, new BYGestureListener());

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.viewWidth = displayMetrics.widthPixels;
        this.viewHeight = displayMetrics.heightPixels;
    }

    private class BYScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            if (!customScale) {
                customScale = true;
            }
            final float scaleStep = detector.getScaleFactor();
            // Example: with maxDownScale 0.5, scaleFactor 0.6 and a step of 0.5, the product 0.3
            // is clamped back to 0.5.
            scaleFactor = (scaleFactor * scaleStep);
            scaleFactor = Math.max(maxDownScale, Math.min(scaleFactor, MAX_UPSCALE));
            // Each scale event also shifts both offsets by 4 pixels: by -4 when the step is 1 or
            // more, by +4 when it is below 1.
            int factor = 4;
            if (scaleStep >= 1) {
                factor = -factor;
            }
            translationX = translationX + factor;
            translationY = translationY + factor;
            invalidate();
            return true;
        }
    }

    private class BYGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            // The tap that ends a pinch arrives while pinching is still true, because onTouchEvent
            // passes the event to the gesture detector before ACTION_UP clears the flag.
            if (!pinching) {
                finish();
                return true;
            }
            return super.onSingleTapUp(e);
        }
    }

    public void setDrawable(final Drawable drawable) {
        setBackgroundColor(Color.TRANSPARENT);
        this.drawable = drawable;
        drawableWidth = this.drawable.getIntrinsicWidth();
        drawableHeight = this.drawable.getIntrinsicHeight();
        // Bounds at intrinsic size mean the drawable paints in its own pixels, and onDraw's
        // canvas.scale maps them to the screen.
        this.drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        scaleFullscreen();
        setLayoutParams(new LinearLayout.LayoutParams((int) viewWidth, (int) viewHeight));
    }

    private void scaleFullscreen() {
        if ((drawableWidth != null) && (drawableHeight != null)) {
            // Example: a 2160 by 1080 image on a 1080 by 1920 display gives 0.5 and about 1.78, so
            // 0.5. A 100 by 100 image gives 10.8 capped to 5. A zero side counts as 1.
            final float xScaleFactor = (drawableWidth != 0 ? ((float) viewWidth / drawableWidth) : 1);
            final float yScaleFactor = (drawableHeight != 0 ? ((float) viewHeight / drawableHeight) : 1);
            scaleFactor = Math.min(xScaleFactor, yScaleFactor);
            scaleFactor = Math.min(scaleFactor, MAX_INIT_UPSCALE);
            maxDownScale = scaleFactor;
        }
    }

    private void translateCenter() {
        translateXCenter();
        translateYCenter();
    }

    private void translateXCenter() {
        if (null == drawableWidth) return;
        // Example: a 400-pixel-wide image at scale 2 on a 1080-pixel display gives 540 - 400 =
        // 140.
        translationX = (float) ((viewWidth / 2) - ((drawableWidth * scaleFactor) / 2));
    }

    private void translateYCenter() {
        if (null == drawableHeight) return;
        translationY = (float) ((viewHeight / 2) - ((drawableHeight * scaleFactor) / 2));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putFloat(KEY_SCALEFACOR, scaleFactor);
        bundle.putBoolean(KEY_CUSTOMSCALE, customScale);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Both keys must be present, or nothing changes. translateCenter does nothing while
            // the drawable size is still null.
            if (bundle.containsKey(KEY_SCALEFACOR) && bundle.containsKey(KEY_CUSTOMSCALE)) {
                scaleFactor = bundle.getFloat(KEY_SCALEFACOR);
                customScale = bundle.getBoolean(KEY_CUSTOMSCALE);
                translateCenter();
            }
            super.onRestoreInstanceState(((Bundle) state).getParcelable("instanceState"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_UP matches for any pointer.
        final int action = (event.getAction() & MotionEvent.ACTION_MASK);
        float x;
        float y;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final float firstDownX = event.getX();
                final float firstDownY = event.getY();
                lastTouchX = firstDownX;
                lastTouchY = firstDownY;
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!customTranslation) {
                    customTranslation = true;
                }
                final int pointerIndex = event.findPointerIndex(activePointerId);
                x = event.getX(pointerIndex);
                y = event.getY(pointerIndex);
                // During a pinch the move does not pan, but lastTouch still advances, so panning
                // after the pinch starts without a jump.
                if (!scaleDetector.isInProgress()) {
                    final float dx = (x - lastTouchX);
                    final float dy = (y - lastTouchY);
                    translationX = (translationX + dx);
                    translationY = (translationY + dy);
                    invalidate();
                } else {
                    pinching = true;
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                pinching = false;
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If the lifted pointer was the tracked one, tracking moves to index 1 when index
                // 0 left and to 0 otherwise, with lastTouch restarting there.
                final int pointerIndex2 = ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                final int pointerId = event.getPointerId(pointerIndex2);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = ((pointerIndex2 == 0) ? 1 : 0);
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
        }
        // Returning true on ACTION_DOWN keeps the rest of each gesture coming to this view.
        return true;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        if (!customScale && !customTranslation) {
            scaleFullscreen();
            translateCenter();
        }
        canvas.save();
        final float width = (drawableWidth * scaleFactor);
        final float height = (drawableHeight * scaleFactor);

        // Example: a view 1080 wide and an image 2000 wide give -920, so -1000 becomes -920. A
        // positive offset above that bound becomes 0.
        final float maxHorizontalTranslation = (float) (viewWidth - width);
        if (translationX < 0) {
            if (Math.abs(translationX) > Math.abs(maxHorizontalTranslation)) {
                translationX = maxHorizontalTranslation;
            }
        } else if (translationX > maxHorizontalTranslation) {
            translationX = 0;
        }

        final float maxVerticalTranslation = (float) (viewHeight - height);
        if (translationY < 0) {
            if (Math.abs(translationY) > Math.abs(maxVerticalTranslation)) {
                translationY = maxVerticalTranslation;
            }
        } else if (translationY > maxVerticalTranslation) {
            translationY = 0;
        }

        // When the scaled image fits on an axis, it is centered there, overriding the clamp above.
        if (viewWidth >= (Math.floor(width))) {
            translateXCenter();
        }
        if (viewHeight >= (Math.floor(height))) {
            translateYCenter();
        }

        // Translate before scale, so the offset is in screen pixels rather than scaled drawable
        // pixels.
        canvas.translate(translationX, translationY);
        canvas.scale(scaleFactor, scaleFactor);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Handlers run in registration order; one registered twice runs twice, and unregister removes
     * one occurrence.
     */
    private void finish() {
        for (final BYActionHandler handler : finishActionHandler) {
            handler.handle();
        }
    }

    public void registerFinishHandler(final BYActionHandler handler) {
        finishActionHandler.add(handler);
    }

    public void unregisterFinishHandler(final BYActionHandler handler) {
        finishActionHandler.remove(handler);
    }
}
