// Stand-in for the TourGuide library's TourGuide: the library is not served here. A plain working
// guide: playOn lays a view over the activity that tints the screen with the overlay's colour,
// leaves a hole (rectangle or circle) around the target view, marks it with the pointer and shows
// the tooltip's text beside it on the side its gravity names; cleanUp takes it away.
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws the guide as one full-screen view added to the activity's decor view. The inner view reads
 * the guide's overlay, pointer and tooltip fields whenever it lays out, draws or gets a touch, so
 * a new overlay shows at once. The tooltip's text, colours and enter animation, though, are read
 * only when playOn builds the view, so they must be set before it. playOn first calls cleanUp, so
 * one guide keeps at most one guide view on screen. Each draw recomputes the hole from the
 * target's and the guide view's window positions, and touches are tested against that last hole. A
 * touch is kept or let through according to the overlay's two click flags, and with no overlay
 * every touch goes through.
 */
public class TourGuide {
    public enum Technique { Click }

    private final Activity activity;
    private Overlay overlay;
    private Pointer pointer;
    private ToolTip toolTip;
    private GuideView guideView;

    public TourGuide(Activity activity) {
        this.activity = activity;
    }

    /** The guide is left by the app's own controls, so the technique changes nothing here. */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        if (guideView != null) guideView.invalidate();
        return this;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide playOn(View targetView) {
        cleanUp();
        guideView = new GuideView(activity, targetView);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(guideView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void cleanUp() {
        if (guideView != null && guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        guideView = null;
    }

    private final class GuideView extends FrameLayout {
        private final View target;
        private final TextView toolTipView;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();
        private final int[] location = new int[2];
        private final float density;

        GuideView(Context context, View target) {
            super(context);
            this.target = target;
            density = context.getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            toolTipView = new TextView(context);
            if (toolTip != null) {
                toolTipView.setText(toolTip.description);
                GradientDrawable background = new GradientDrawable();
                background.setColor(toolTip.backgroundColor);
                background.setCornerRadius(6 * density);
                toolTipView.setBackground(background);
                // Dark text on a light box, light text on a dark one.
                double luminance = (0.299 * Color.red(toolTip.backgroundColor)
                        + 0.587 * Color.green(toolTip.backgroundColor)
                        + 0.114 * Color.blue(toolTip.backgroundColor)) / 255;
                toolTipView.setTextColor(luminance > 0.6 ? Color.BLACK : Color.WHITE);
                int padding = (int) (12 * density);
                toolTipView.setPadding(padding, padding, padding, padding);
                addView(toolTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                if (toolTip.enterAnimation != null) toolTipView.startAnimation(toolTip.enterAnimation);
            }
        }

        /** The target's bounds in this view's coordinates. */
        private void updateHole() {
            target.getLocationInWindow(location);
            float left = location[0];
            float top = location[1];
            getLocationInWindow(location);
            left -= location[0];
            top -= location[1];
            hole.set(left, top, left + target.getWidth(), top + target.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (toolTip == null) return;
            updateHole();
            int margin = (int) (8 * density);
            int width = getWidth();
            int gravity = toolTip.gravity;
            if ((gravity & Gravity.FILL_HORIZONTAL) == Gravity.FILL_HORIZONTAL) {
                toolTipView.measure(MeasureSpec.makeMeasureSpec(width - 2 * margin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            } else {
                toolTipView.measure(MeasureSpec.makeMeasureSpec(width - 2 * margin, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            }
            int w = toolTipView.getMeasuredWidth();
            int h = toolTipView.getMeasuredHeight();
            int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
            float x = hole.centerX() - w / 2f;
            float y = hole.centerY() - h / 2f;
            if ((horizontal & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) x = hole.left - w - margin;
            if ((horizontal & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) x = hole.right + margin;
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) y = hole.top - h - margin;
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) y = hole.bottom + margin;
            int left = (int) Math.max(margin, Math.min(x, width - w - margin));
            int top = (int) Math.max(margin, Math.min(y, getHeight() - h - margin));
            toolTipView.layout(left, top, left + w, top + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            updateHole();
            Overlay shown = overlay;
            if (shown != null) {
                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                if (shown.style == Overlay.Style.Rectangle) {
                    path.addRect(hole, Path.Direction.CW);
                } else if (shown.style == Overlay.Style.Circle) {
                    path.addCircle(hole.centerX(), hole.centerY(),
                            Math.max(hole.width(), hole.height()) / 2f, Path.Direction.CW);
                }
                paint.setColor(shown.backgroundColor);
                canvas.drawPath(path, paint);
            }
            if (pointer != null) {
                paint.setColor(pointer.color);
                canvas.drawCircle(hole.centerX(), hole.centerY(), 10 * density, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Overlay shown = overlay;
            if (shown == null) return false;
            boolean inHole = shown.style != Overlay.Style.NoHole && hole.contains(event.getX(), event.getY());
            // false lets the tap through to the views below
            return inHole ? shown.disableClickThroughHole : shown.disableClick;
        }
    }
}
