/*
 * Tests the Sticker edit screen opened on a picture file passed in the imagepath extra.
 * EditActivityTest's png helper supplies solid-colour picture files, and tapRow taps a row of the
 * sticker list; StickerActivityTest.top taps a sticker's top handle. The second test adds two
 * stickers, raises the first, saves, and decodes the saved file to check what was drawn into it.
 */
package com.melrabex.cuteditor;

import static com.melrabex.cuteditor.EditActivityTest.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrabex.abner.stickerdemo.view.StickerView;
import com.melrabex.cuteditor.Activity.ShareActivity;
import com.melrabex.cuteditor.Activity.StickereditActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A sticker row adds a sticker; save writes the composed picture over the file and shares it. */
@RunWith(RobolectricTestRunner.class)
public class StickereditActivityTest {

    @Test
    public void cartoonFolderListsBuiltInsOnceThenItsFile() throws Exception {
        EditActivityTest.png("CutImageSticker/CARTOON/s.png", 30, 30, Color.GREEN);
        File picture = EditActivityTest.png("picture.jpg", 100, 100, Color.BLUE);
        StickereditActivity edit = Robolectric.buildActivity(StickereditActivity.class,
                new Intent().putExtra("imagepath", picture.getPath())).setup().get();
        RecyclerView list = edit.findViewById(R.id.album_recyclerview);
        // Seven rows with one file in CutImageSticker/CARTOON means the six built-ins plus that
        // file; listing the built-ins twice would raise the count.
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void stickerRowAddsStickerAndSaveComposesIntoTheFile() throws Exception {
        File picture = EditActivityTest.png("picture.jpg", 100, 100, Color.BLUE);
        StickereditActivity edit = Robolectric.buildActivity(StickereditActivity.class,
                new Intent().putExtra("imagepath", picture.getPath())).setup().get();
        ImageView background = edit.findViewById(R.id.background);
        // The picture loads asynchronously; await idles the looper until the ImageView has a
        // drawable.
        Remote.await(() -> background.getDrawable() != null);
        ViewGroup layout = edit.findViewById(R.id.image_layout);
        int children = layout.getChildCount();
        EditActivityTest.tapRow(edit, 0);
        assertEquals(children + 1, layout.getChildCount());
        assertTrue(layout.getChildAt(children) instanceof StickerView);
        // A second sticker, then top on the first raises it over the second, adding none.
        View first = layout.getChildAt(children);
        EditActivityTest.tapRow(edit, 0);
        StickerActivityTest.top(first);
        assertEquals(children + 2, layout.getChildCount());
        // Raising the first sticker moves it to the last child index, the top of the drawing
        // order, while the count stays at children + 2.
        assertSame(first, layout.getChildAt(children + 1));

        edit.findViewById(R.id.save).performClick();
        // Saving finishes asynchronously; peek leaves the intent in place, so
        // getNextStartedActivity below still gets it.
        Remote.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The share screen receives the input path itself, because the composed picture is written
        // over that file.
        assertEquals(picture.getPath(), started.getStringExtra("img"));
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        Bitmap sticker = BitmapFactory.decodeResource(edit.getResources(), R.drawable.sticker_default);
        // The raised sticker sits over the centre, so the centre pixel must match a pixel of the
        // sticker drawable, while a corner keeps the blue background.
        assertColor(sticker.getPixel(24, 24), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertColor(Color.BLUE, saved.getPixel(2, 2));
    }
}
