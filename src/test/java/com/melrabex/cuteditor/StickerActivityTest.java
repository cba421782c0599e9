/*
 * Drives the sticker catalogue screen against the StubServer. loadStickerCatalogue must run first:
 * it starts the server, empties MainActivity's static sticker list and lets the home screen fill
 * it again. The main test opens Sticker edit on a photo from the server's data folder and follows
 * its add button into the catalogue. It then taps stickers and presses Apply through
 * BackgroundImageActivityTest's helpers, counting the children of the edit screen's image_layout
 * after each step. The second test hands a catalogue page a failing response and checks the tap
 * that follows.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrabex.abner.stickerdemo.view.StickerView;
import com.melrabex.cuteditor.Activity.MainActivity;
import com.melrabex.cuteditor.Activity.StickerActivity;
import com.melrabex.cuteditor.Activity.StickereditActivity;
import com.melrabex.cuteditor.Fragments.StickerFragment;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The sticker catalogue downloads a sticker and Apply adds it to Sticker edit. */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    /** Fills MainActivity's sticker catalogue the way the program does: the home screen loads it. */
    static void loadStickerCatalogue() throws Exception {
        Remote.start();
        // The list is static, so entries left by an earlier test are removed first; otherwise the
        // size would never settle at exactly nine, or would match before this load ran.
        MainActivity.bgDataArrayListsticker.clear();
        Robolectric.setupActivity(MainActivity.class);
        Remote.await(() -> MainActivity.bgDataArrayListsticker.size() == 9);
    }

    static Bitmap bitmapOf(View sticker) throws Exception {
        // mBitmap is private in StickerView, so reflection reads which bitmap a sticker view
        // holds; the tests compare that bitmap with sameAs.
        Field field = StickerView.class.getDeclaredField("mBitmap");
        field.setAccessible(true);
        return (Bitmap) field.get(sticker);
    }

    /** Taps the top handle of a laid-out sticker whose bitmap fits, so is drawn at its own size in the centre. */
    static void top(View sticker) throws Exception {
        // Idling lets a pending layout pass run, so getWidth and getHeight are real sizes before
        // the corner is worked out.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = bitmapOf(sticker);
        ((StickerView) sticker).setInEdit(true);
        // The point is the top-right corner of a centred bitmap: x is (width + bitmap width) / 2
        // and y is (height - bitmap height) / 2. In StickerViewTest's 200 x 200 view with a 168 x
        // 84 drawing, that gives (184, 58), the point that calls onTop there.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (sticker.getWidth() + bitmap.getWidth()) / 2f, (sticker.getHeight() - bitmap.getHeight()) / 2f, 0));
    }

    @Test
    public void downloadThenApplyAddsStickerAndBackRescans() throws Exception {
        loadStickerCatalogue();
        String picture = new File("stubs/data/photosets/7215770100/art1.png").getAbsolutePath();
        StickereditActivity edit = Robolectric.buildActivity(StickereditActivity.class,
                new Intent().putExtra("imagepath", picture)).setup().get();
        ViewGroup picked = edit.findViewById(R.id.image_layout);
        int before = picked.getChildCount();
        edit.findViewById(R.id.add).performClick();
        // Add starts the catalogue for a result with request code 101. The same intent builds
        // StickerActivity here, and it is passed back at the end to deliver the result.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        StickerActivity catalogue = Robolectric.buildActivity(StickerActivity.class, started.intent).setup().get();

        BackgroundImageActivityTest.tap(catalogue, 0, 6);
        BackgroundImageActivityTest.apply();
        // The tapped sticker is saved as cartoon7.png under CutImageSticker/CARTOON. The checks
        // that follow require both the file and an added sticker whose bitmap equals the server's
        // copy in photoset 7215770200.
        File saved = new File(Environment.getExternalStorageDirectory(), "CutImageSticker/CARTOON/cartoon7.png");
        assertTrue(saved.isFile());
        assertEquals(before + 1, picked.getChildCount());
        assertTrue(bitmapOf(picked.getChildAt(before)).sameAs(BitmapFactory.decodeFile("stubs/data/photosets/7215770200/cartoon7.png")));
        // A built-in picked next adds just that one sticker: the downloaded one is not added again.
        BackgroundImageActivityTest.tap(catalogue, 0, 0);
        BackgroundImageActivityTest.apply();
        assertEquals(before + 2, picked.getChildCount());
        assertTrue(bitmapOf(picked.getChildAt(before + 1)).sameAs(BitmapFactory.decodeResource(edit.getResources(), R.drawable.sticker_default)));
        // A second download hides Apply and shows its progress until it is done.
        saved.delete();
        BackgroundImageActivityTest.tap(catalogue, 0, 6);
        // These checks run before apply(), so they see the dialog while the download is still in
        // progress.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.apply).getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.progressbar).getVisibility());
        BackgroundImageActivityTest.apply();
        // Three stickers in all: the first download, the built-in one, and the second download.
        assertEquals(before + 3, picked.getChildCount());

        catalogue.onBackPressed();
        // Back from the catalogue sets RESULT_OK. Passing that result to the edit screen under the
        // original intent should make it list the downloaded file.
        assertEquals(Activity.RESULT_OK, shadowOf(catalogue).getResultCode());
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(BackgroundImageActivityTest.listed(edit, saved));
    }

    @Test
    public void failedDownloadOffersNoApply() throws Exception {
        loadStickerCatalogue();
        StickerActivity catalogue = Robolectric.setupActivity(StickerActivity.class);
        StickerFragment page = (StickerFragment) BackgroundImageActivityTest.page(catalogue, 1);
        // Waiting for the spinner to turn GONE lets the page's own load finish before a response
        // is handed to it directly.
        Remote.await(() -> page.getView().findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        // GenerateResponse is an inner class, so it is created through the fragment instance;
        // onSuccess gets status 200 with goneBody's content.
        page.new GenerateResponse().onSuccess(200, null, BackgroundImageActivityTest.goneBody());
        BackgroundImageActivityTest.tapFails(catalogue, 1);
    }
}
