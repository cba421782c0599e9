/*
 * Checks that a touch stroke on the eraser view clears pixels of the cut-out. Done must write the
 * result as a PNG under Constant.SAVED_IMG_PATH and pass it to EditActivity, where it becomes the
 * last sticker. Back must finish the activity. touch sends bare MotionEvents in view coordinates,
 * so the stroke goes through the view's own mapping to bitmap pixels.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrabex.abner.stickerdemo.view.StickerView;
import com.melrabex.cuteditor.Activity.EditActivity;
import com.melrabex.cuteditor.Activity.EraserActivity;
import com.melrabex.cuteditor.Utils.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Erasing the cut-out by touch, saving it as a PNG and opening EditActivity with it. */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event is dispatched straight to the
        // view, so no gesture timing applies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void erasedStrokeIsTransparentInSavedPngAndEditSticker() throws Exception {
        File cut = EditActivityTest.png("cut.png", 200, 200, Color.BLUE);
        EraserActivity.setFaceBitmap("original.jpg", cut.getPath(), null);
        EraserActivity eraser = Robolectric.setupActivity(EraserActivity.class);
        View image = eraser.findViewById(R.id.erase_image);
        // fitCenter: the view's centre is the bitmap's centre (100,100); the view is larger than
        // the bitmap, so 48 view pixels are fewer bitmap pixels.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        // Down, one move of 48 view pixels to the right, then up, make a single stroke ending at
        // (x+48, y).
        touch(image, MotionEvent.ACTION_DOWN, x, y);
        touch(image, MotionEvent.ACTION_MOVE, x + 48, y);
        touch(image, MotionEvent.ACTION_UP, x + 48, y);
        eraser.findViewById(R.id.done).performClick();

        // Picks the newest file whose name starts with erase, since the folder can hold other
        // pictures. The >= lets a later file with an equal time win.
        File saved = null;
        for (File f : new File(Constant.SAVED_IMG_PATH).listFiles()) {
            if (f.getName().startsWith("erase") && (saved == null || f.lastModified() >= saved.lastModified())) {
                saved = f;
            }
        }
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // (100,100) and (120,100) lie on the stroke and must be transparent. (100,150), 50 below,
        // and the corner (10,10) must stay exactly blue.
        assertEquals(0, Color.alpha(png.getPixel(100, 100)));
        assertEquals(0, Color.alpha(png.getPixel(120, 100)));
        assertEquals(Color.BLUE, png.getPixel(100, 150));
        assertEquals(Color.BLUE, png.getPixel(10, 10));

        Intent next = shadowOf(eraser).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        ViewGroup layout = edit.findViewById(R.id.image_layout);
        // The sticker is the last child of image_layout. Its private mBitmap is read by reflection
        // and must equal the saved PNG.
        StickerView sticker = (StickerView) layout.getChildAt(layout.getChildCount() - 1);
        Bitmap shown = ReflectionHelpers.getField(sticker, "mBitmap");
        assertTrue(shown.sameAs(png));

        // Back still finishes the eraser after Done has opened Edit.
        eraser.findViewById(R.id.back).performClick();
        assertTrue(eraser.isFinishing());
    }
}
