/*
 * Tests StickerView alone inside a 200 x 200 FrameLayout set as an activity's content. JUnit
 * creates a fresh instance for each test, so the constructor runs each time. It gives the sticker
 * a red 400 x 200 bitmap, records listener callbacks and parent clicks in calls in the order they
 * happen, and idles the looper so layout has run. Results are read by drawing the view onto a new
 * 200 x 200 bitmap and sampling pixels, where 0 means transparent, with nothing drawn there.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrabex.abner.stickerdemo.view.StickerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * StickerView's fitting and touch rules. A 400 x 200 bitmap in a 200 x 200 view, less 32 px for the
 * handles, is drawn at 168 x 84 from (16, 58) to (184, 142).
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private final List<String> calls = new ArrayList<>();
    private final Activity host = Robolectric.setupActivity(Activity.class);
    private final FrameLayout parent = new FrameLayout(host);
    private final StickerView sticker = new StickerView(host);

    public StickerViewTest() {
        sticker.setBitmap(red(400, 200));
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() {
                calls.add("delete");
            }

            public void onEdit(StickerView view) {
                calls.add("edit");
            }

            public void onTop(StickerView view) {
                calls.add("top");
            }
        });
        parent.setOnClickListener(v -> calls.add("parent click"));
        parent.addView(sticker);
        host.setContentView(parent, new ViewGroup.LayoutParams(200, 200));
        // Idling runs the layout pass; before it, the view's size is still zero.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap red(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /**
     * The returned value tells whether the view consumed the event, which is how a touch outside
     * the bitmap is shown to be declined.
     */
    private boolean touch(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private int pixel(int x, int y) {
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A fresh transparent bitmap is used on every call, so a pixel reads red only if this draw
        // painted it.
        sticker.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    @Test
    public void bitmapThatFitsKeepsItsOwnSizeInTheCentre() {
        // (20, 100) lies inside the fitted 168 x 84 drawing, which spans x 16 to 184 and y 58 to
        // 142.
        assertEquals(Color.RED, pixel(20, 100));
        sticker.setBitmap(red(40, 20));
        // A 40 x 20 bitmap fits, so it is drawn unscaled and centred from (80, 90) to (120, 110).
        // (81, 91) and (119, 109) lie just inside, while (78, 100), (122, 100) and (100, 88) lie
        // just outside.
        assertEquals(Color.RED, pixel(81, 91));
        assertEquals(Color.RED, pixel(119, 109));
        assertEquals(0, pixel(78, 100));
        assertEquals(0, pixel(122, 100));
        assertEquals(0, pixel(100, 88));
    }

    @Test
    public void handlesCallTheListenerAndDraggingTheBodyMovesTheBitmap() {
        sticker.setInEdit(true);
        // (16, 58) is the drawing's top-left corner and (184, 58) its top-right; in edit mode
        // these touches produce "delete" and then "top".
        touch(sticker, MotionEvent.ACTION_DOWN, 16, 58);
        touch(sticker, MotionEvent.ACTION_DOWN, 184, 58);
        assertEquals(List.of("delete", "top"), calls);

        sticker.setInEdit(false);
        assertEquals(Color.RED, pixel(30, 100));
        // The drag still moves the body outside edit mode. Moving 30 px right shifts the drawing
        // from x 16..184 to 46..214, so x 30 becomes empty and x 195 becomes red.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 100);
        touch(sticker, MotionEvent.ACTION_UP, 130, 100);
        assertEquals(0, pixel(30, 100));
        assertEquals(Color.RED, pixel(195, 100));
    }

    @Test
    public void scaleHandleGrowsTheBitmap() {
        sticker.setInEdit(true);
        // Dragging the bottom-right corner from (184, 142) out to (200, 150) enlarges the drawing,
        // so its top rises above y 58 and y 52 turns red.
        touch(sticker, MotionEvent.ACTION_DOWN, 184, 142);
        touch(sticker, MotionEvent.ACTION_MOVE, 200, 150);
        sticker.setInEdit(false);
        assertEquals(Color.RED, pixel(100, 52));
    }

    @Test
    public void touchOnBodySelectsAndTouchOutsideGoesToTheParent() {
        // A click on the parent over the sticker's body is taken by the sticker and recorded as
        // "edit" only. A touch at (100, 20), above the drawing's top at y 58, returns false from
        // the sticker and reaches the parent's click listener.
        touch(parent, MotionEvent.ACTION_DOWN, 100, 100);
        touch(parent, MotionEvent.ACTION_UP, 100, 100);
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 100, 20));
        touch(parent, MotionEvent.ACTION_DOWN, 100, 20);
        touch(parent, MotionEvent.ACTION_UP, 100, 20);
        // View posts the click on ACTION_UP, so the looper must run before calls is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("edit", "parent click"), calls);
    }
}
