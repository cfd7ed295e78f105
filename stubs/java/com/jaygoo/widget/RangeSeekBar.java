// Stand-in for the RangeSeekBar library (not served by any registry here): only the members this app calls.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A track with two draggable thumbs choosing a range [left, right] within [min, max]. */
public class RangeSeekBar extends View {
    /**
     * Only onRangeChanged exists in this stub, while the library's listener also has
     * onStartTrackingTouch and onStopTrackingTouch, which a drag here never calls.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min = 0, max = 100, left = 0, right = 100;
    private boolean draggingLeft;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout attributes go only to View: the range, values and colours are not read from
        // them here, unlike the library, which reads its own styled attributes.
        radius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setValue(float leftValue, float rightValue) {
        left = clamp(Math.min(leftValue, rightValue));
        right = clamp(Math.max(leftValue, rightValue));
        invalidate();
        report(false);
    }

    public float[] getCurrentRange() {
        return new float[]{left, right};
    }

    public void setOnRangeChangedListener(OnRangeChangedListener l) {
        listener = l;
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float trackWidth() {
        return getWidth() - 2 * radius;
    }

    private float toX(float value) {
        return max > min ? radius + (value - min) / (max - min) * trackWidth() : radius;
    }

    private float toValue(float x) {
        return trackWidth() > 0 ? clamp(min + (x - radius) / trackWidth() * (max - min)) : min;
    }

    private void report(boolean fromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, left, right, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
        paint.setColor(0xFFFF2F5F);
        canvas.drawLine(toX(left), cy, toX(right), cy, paint);
        canvas.drawCircle(toX(left), cy, radius, paint);
        canvas.drawCircle(toX(right), cy, radius, paint);
    }

    /** Drags the thumb nearer to the touch; the left thumb never passes the right one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(event.getX() - toX(left)) < Math.abs(event.getX() - toX(right))
                        || (left == right && value < left);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    left = Math.min(value, right);
                } else {
                    right = Math.max(value, left);
                }
                invalidate();
                report(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
