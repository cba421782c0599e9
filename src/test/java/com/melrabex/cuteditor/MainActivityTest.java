/*
 * Tests MainActivity's catalogue load and its sticker and cutpaste buttons. Each button sends an
 * ACTION_GET_CONTENT image request and, given a usable reply, starts its screen. setUp starts
 * Remote and clears the static catalogue list before creating the activity, because that list
 * outlives activities and would keep entries from an earlier test. pick taps a button and checks
 * the request, and receiveResult feeds a gallery reply back as if the picker had returned.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melrabex.cuteditor.Activity.CutPasteActivity;
import com.melrabex.cuteditor.Activity.MainActivity;
import com.melrabex.cuteditor.Activity.MainStickerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen fills the sticker catalogue and starts the two ways in with a picked photo. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh activity created in setUp for each test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Remote.start();
        MainActivity.bgDataArrayListsticker.clear();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void fillsStickerCatalogueFromServer() {
        // The catalogue fills later, so 9 entries are awaited. The first is CARTOON with id
        // 7215770200 and the ninth is WORDS, in the order served.
        Remote.await(() -> MainActivity.bgDataArrayListsticker.size() == 9);
        assertEquals("CARTOON", MainActivity.bgDataArrayListsticker.get(0).getStickercatogory());
        assertEquals("7215770200", MainActivity.bgDataArrayListsticker.get(0).getStickerid());
        assertEquals("WORDS", MainActivity.bgDataArrayListsticker.get(8).getStickercatogory());
    }

    @Test
    public void pickedPhotoStartsStickersWithItsCopy() throws Exception {
        // Four arbitrary bytes: only the copy's bytes are compared, so the file need not be an
        // image.
        byte[] photo = {1, 2, 3, 4};
        File picked = new File(main.getCacheDir(), "gallery.jpg");
        Files.write(picked.toPath(), photo);

        Intent pick = pick(R.id.sticker);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MainStickerActivity.class.getName(), started.getComponent().getClassName());
        // The img extra names a copy whose bytes must match the picked file exactly.
        assertArrayEquals(photo, Files.readAllBytes(new File(started.getStringExtra("img")).toPath()));

        // The cutpaste button, given the same file, starts CutPasteActivity.
        pick = pick(R.id.cutpaste);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(CutPasteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledOrUnreadablePickStartsNothing() {
        // Three failures: a cancelled pick, an OK reply with no data, and a URI to a file that
        // does not exist. Started intents queue up, so the single null check covers all three.
        shadowOf(main).receiveResult(pick(R.id.cutpaste), Activity.RESULT_CANCELED, null);
        shadowOf(main).receiveResult(pick(R.id.sticker), Activity.RESULT_OK, new Intent());
        shadowOf(main).receiveResult(pick(R.id.sticker), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(main.getCacheDir(), "missing.jpg"))));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Taps a button and returns the gallery request it made. */
    private Intent pick(int button) {
        // The button must start the gallery request itself; the checks below fail if it started
        // anything else.
        main.findViewById(button).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        return pick;
    }
}
