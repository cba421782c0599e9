/*
 * Records the finger's path into the public static points list and draws it as an open polyline.
 * Because the list is static, every SomeView draws the same points, and the last outline stays
 * there after the view is gone, until the next ACTION_DOWN clears it.
 */
package com.melrabex.cuteditor.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The lasso: records the points that the finger draws, in view pixels, into points, which
 * CutPasteActivity.setCropImg reads. A new touch starts a new outline.
 */
public class SomeView extends View {
    public static List<Point> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            points.clear();
        }
        // Every event, moves and the final UP included, adds a point; coordinates are cut to whole
        // pixels.
        points.add(new Point((int) event.getX(), (int) event.getY()));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt from the list on each draw and never closed, so the line from the
        // last point back to the first is not shown.
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
