/*
 * Clips the image's drawing to a rounded rectangle the size of the view. onDraw rebuilds the path
 * from the current width and height on every draw, so resizes need no extra handling. It then
 * clips the canvas and lets the ImageView draw inside the clip.
 */
package com.dallavex.ship.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn with rounded corners (10dp).
 */
public class RoundedImageView extends AppCompatImageView {
    /**
     * Path and rect are reused on every draw rather than allocated inside onDraw.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 10dp in pixels: at density 3.0 this is 30 px.
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring to the saved count drops the clip, so drawing that follows the image isn't cut
        // to the rounded shape.
        canvas.restoreToCount(save);
    }
}
