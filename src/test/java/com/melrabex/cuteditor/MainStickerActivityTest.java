/*
 * Runs MainStickerActivity on a PNG from the stubs folder. One test checks that a failed save
 * opens nothing. The other adds two catalogue stickers, reorders them, saves and shares. Helpers
 * from BackgroundImageActivityTest, StickerActivityTest and EditActivityTest do the tapping,
 * bitmap reading and failure setup. Sticker loads and the save finish later, so each step waits
 * with Remote.await on a visible result before checking.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.melrabex.cuteditor.Activity.MainActivity;
import com.melrabex.cuteditor.Activity.MainStickerActivity;
import com.melrabex.cuteditor.Activity.ShareActivity;
import com.melrabex.cuteditor.Utils.Constant;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** A tapped sticker lands on the photo, and save writes a JPEG and opens Share. */
@RunWith(RobolectricTestRunner.class)
public class MainStickerActivityTest {

    @Test
    public void saveThatCannotWriteOpensNothing() throws Exception {
        // A relative File resolves against the working directory, so the tests must run from the
        // folder that holds stubs.
        String picture = new File("stubs/data/photosets/7215770100/art1.png").getAbsolutePath();
        EditActivityTest.assertSaveFailureOpensNothing(Robolectric.buildActivity(MainStickerActivity.class,
                new Intent().putExtra("img", picture)).setup().get());
    }

    @Test
    public void tapAddsStickerAndSaveWritesJpegAndShares() throws Exception {
        // The catalogue is loaded before the activity is built, so its sticker lists have rows to
        // tap.
        StickerActivityTest.loadStickerCatalogue();
        String picture = new File("stubs/data/photosets/7215770100/art1.png").getAbsolutePath();
        MainStickerActivity activity = Robolectric.buildActivity(MainStickerActivity.class,
                new Intent().putExtra("img", picture)).setup().get();
        ViewGroup layout = activity.findViewById(R.id.imagelayout);
        // The layout already has children; new stickers are appended at index before and after it.
        int before = layout.getChildCount();

        // Tapping with 0 and 1 must add cartoon2.png of set 7215770200, compared pixel for pixel.
        BackgroundImageActivityTest.tap(activity, 0, 1);
        Remote.await(() -> layout.getChildCount() == before + 1);
        View first = layout.getChildAt(before);
        assertTrue(StickerActivityTest.bitmapOf(first)
                .sameAs(BitmapFactory.decodeFile("stubs/data/photosets/7215770200/cartoon2.png")));
        // A second sticker, then top on the first raises it over the second, adding none.
        BackgroundImageActivityTest.tap(activity, 0, 2);
        // The second sticker goes in at index before + 1.
        Remote.await(() -> layout.getChildCount() == before + 2);
        // top moves the first sticker to the last child, drawing it over the second, without
        // adding a child.
        StickerActivityTest.top(first);
        assertEquals(before + 2, layout.getChildCount());
        assertSame(first, layout.getChildAt(before + 1));

        activity.findViewById(R.id.save).performClick();
        // Share is started for a result, so the for-result queue is watched rather than the plain
        // one.
        Remote.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        String path = share.intent.getStringExtra("img");
        // The file lies under SAVED_IMG_PATH and begins with 0xFF 0xD8, the JPEG start-of-image
        // marker.
        assertTrue(path.startsWith(Constant.SAVED_IMG_PATH));
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // Exactly one MediaStore insert into EXTERNAL_CONTENT_URI, titled with the file path, and
        // no deletes.
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertTrue(resolver.getDeletedUris().isEmpty());
        assertEquals(path, resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.TITLE));

        // Back opens MainActivity rather than only finishing.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
