/*
 * Exercises EditActivity's background rows and its save path, and supplies helpers that other
 * tests reuse. png writes fixture images, assertColor compares colours loosely, tapRow clicks a
 * list row, and assertSaveFailureOpensNothing forces a failed write. Rows come from built-in
 * drawables and from PNGs placed under CutImagebackground/<TAB>/ in external storage, which must
 * exist before the activity is created. Saves and file-row loads are waited for with Remote.await
 * rather than read at once.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.melrabex.cuteditor.Activity.EditActivity;
import com.melrabex.cuteditor.Activity.StickereditActivity;
import com.melrabex.cuteditor.Utils.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A background row sets the background; save writes the picture and opens sticker edit. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /** Writes a w x h PNG of one colour under external storage. */
    static File png(String name, int w, int h, int color) throws Exception {
        // PNG is lossless, so decoded pixels equal the given colour exactly. mkdirs lets names
        // include subfolders such as CutImagebackground/ART/f.png.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Colours match within JPEG's error. */
    static void assertColor(int expected, int actual) {
        // Checks the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha. Each must
        // differ by under 12: for example 0x0000FF against 0x0503F8 passes, with differences of 7,
        // 3 and 5.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual),
                    Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 12);
        }
    }

    static void tapRow(Activity activity, int position) {
        // Idling first lets the RecyclerView lay out. findViewHolderForAdapterPosition gives null
        // for an unbound row, which would throw on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.album_recyclerview);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frame_image).performClick();
    }

    @Test
    public void artRowSetsBackgroundAndSaveWritesPictureForStickerEdit() throws Exception {
        EditActivity.setFaceBitmap(png("cut.png", 40, 40, Color.BLUE).getPath(), null, null);
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        // Row 0 of the first tab is the built-in a1 drawable, matched pixel for pixel with sameAs.
        tapRow(edit, 0);
        Bitmap a1 = BitmapFactory.decodeResource(edit.getResources(), R.drawable.a1);
        ImageView background = edit.findViewById(R.id.background);
        assertTrue(((BitmapDrawable) background.getDrawable()).getBitmap().sameAs(a1));

        edit.findViewById(R.id.save).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        Remote.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(StickereditActivity.class.getName(), started.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(started.getStringExtra("imagepath"));
        // The saved file is a JPEG, hence the loose assertColor. Its centre is the blue cut, and
        // its corner (2,2) matches a1 sampled at (24,40).
        assertColor(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertColor(a1.getPixel(24, 40), saved.getPixel(2, 2));
    }

    /** Saves with a file standing where the saved pictures' folder goes: a toast and nothing opened. */
    static void assertSaveFailureOpensNothing(Activity activity) throws Exception {
        // Empties the save folder and replaces it with a plain file, so writes under it fail. The
        // assert stops the test if the swap did not happen.
        File folder = new File(Constant.SAVED_IMG_PATH);
        folder.mkdirs();
        for (File saved : folder.listFiles()) {
            saved.delete();
        }
        assertTrue(folder.delete() && folder.createNewFile());
        try {
            activity.findViewById(R.id.save).performClick();
            Remote.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Something Wrong.Try Again", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Removing the blocking file lets later saves in the same run recreate the folder.
            folder.delete();
        }
    }

    @Test
    public void saveThatCannotWriteOpensNothing() throws Exception {
        // All face inputs are null, so the save runs with no cut image.
        EditActivity.setFaceBitmap(null, null, null);
        assertSaveFailureOpensNothing(Robolectric.setupActivity(EditActivity.class));
    }

    @Test
    public void artFolderListsBuiltInsOnceThenItsFile() throws Exception {
        // With one extra PNG in the ART folder the list holds 7 rows; built-in rows listed twice
        // would raise the count.
        png("CutImagebackground/ART/f.png", 30, 30, Color.GREEN);
        EditActivity.setFaceBitmap(null, null, null);
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        RecyclerView list = edit.findViewById(R.id.album_recyclerview);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void fileRowOfAnotherTabSetsBackground() throws Exception {
        png("CutImagebackground/FESTIVAL/f.png", 30, 30, Color.GREEN);
        EditActivity.setFaceBitmap(null, null, null);
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        ((TabLayout) edit.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 lists the FESTIVAL folder, so its row 0 is the green file. A file row's image
        // arrives later, so the drawable is awaited.
        tapRow(edit, 0);
        ImageView background = edit.findViewById(R.id.background);
        Remote.await(() -> background.getDrawable() != null);
        assertColor(Color.GREEN, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void downloadedArtRowStillSetsBackgroundWhileStickerEditIsOpen() throws Exception {
        File file = png("CutImagebackground/ART/g.png", 30, 30, Color.GREEN);
        EditActivity.setFaceBitmap(null, null, null);
        EditActivity edit = Robolectric.setupActivity(EditActivity.class);
        RecyclerView list = edit.findViewById(R.id.album_recyclerview);
        // The file row is last. Scrolling to it and idling binds its holder so tapRow can find it.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        // Sticker edit (opened by save) builds its own row list while Edit stays alive behind it.
        Robolectric.buildActivity(StickereditActivity.class, new Intent().putExtra("imagepath", file.getPath())).setup();
        // The StickereditActivity built just before with the same file must not disturb Edit's
        // rows; the tap still sets Edit's background.
        tapRow(edit, last);
        ImageView background = edit.findViewById(R.id.background);
        Remote.await(() -> background.getDrawable() != null);
        assertColor(Color.GREEN, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(5, 5));
    }
}
