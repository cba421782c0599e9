/*
 * Drives CutPasteActivity under Robolectric through three routes: a picked face path that is
 * uploaded and saved, the install button's store-or-web fallback, and the lasso crop through
 * setCropImg with an outline placed in SomeView.points. Each test sets the static input with
 * setFaceBitmap before the activity is created, because setupActivity runs onCreate at once.
 * Upload results are checked only after Remote.await sees the activity finishing. shown() reads
 * the bitmap an ImageView displays. RealMediaBitmap and the Media reflector give real MediaStore
 * decoding, and only the lasso test uses them.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrabex.cuteditor.Activity.CutPasteActivity;
import com.melrabex.cuteditor.Activity.EditActivity;
import com.melrabex.cuteditor.Activity.EraserActivity;
import com.melrabex.cuteditor.Utils.SomeView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** The automatic cut through the cut-out service, and the lasso cut. */
@RunWith(RobolectricTestRunner.class)
public class CutPasteActivityTest {

    /**
     * Assumes an ImageView holding a BitmapDrawable; any other view or drawable throws
     * ClassCastException and fails the test.
     */
    static Bitmap shown(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void uploadSavesReturnedImageAndOpensEraserWithIt() throws Exception {
        // Remote.start runs before the activity exists, so its server is up when creation begins
        // the upload.
        Remote.start();
        File picked = EditActivityTest.png("picked.png", 40, 20, Color.RED);
        // The static path must be set before setupActivity, since the activity reads it while it
        // is being created.
        CutPasteActivity.setFaceBitmap(picked.getPath(), null);
        CutPasteActivity cut = Robolectric.setupActivity(CutPasteActivity.class);
        Remote.await(cut::isFinishing);

        // Exactly one file is allowed. Its name must be picture_ followed by eight digits, a T,
        // six digits and .jpg. Its bytes must equal the picked file's, so the reply is written
        // unchanged.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Cut_Image").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("picture_\\d{8}T\\d{6}\\.jpg"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals("Done.....", ((TextView) cut.findViewById(R.id.process)).getText().toString());
        // The eraser intent is replayed into a real EraserActivity. A width of 40 matches the
        // picked 40x20 image, which shows the saved picture reaches the eraser.
        Intent next = shadowOf(cut).getNextStartedActivity();
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, next).setup().get();
        assertEquals(40, shown(eraser.findViewById(R.id.erase_image)).getWidth());
    }

    /**
     * Shared by both failure cases: a 4x4 image is picked, and the activity must finish with the
     * generic error toast and start no other screen.
     */
    static void assertToastsAndFinishes() throws Exception {
        CutPasteActivity.setFaceBitmap(EditActivityTest.png("picked.png", 4, 4, Color.RED).getPath(), null);
        CutPasteActivity cut = Robolectric.setupActivity(CutPasteActivity.class);
        Remote.await(cut::isFinishing);
        assertEquals("Something Wrong.Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cut).getNextStartedActivity());
    }

    @Test
    public void rejectedOrUnsavableUploadToastsAndFinishes() throws Exception {
        Remote.start();
        // The server property is pointed at a path the server does not serve, so the upload gets
        // an error reply. The finally block restores it for the second case and for later tests.
        String server = System.getProperty("cuteditor.server");
        System.setProperty("cuteditor.server", server + "/nowhere"); // the stand-in answers 404
        try {
            assertToastsAndFinishes();
        } finally {
            System.setProperty("cuteditor.server", server);
        }
        // Accepted, but a file stands where the result's folder goes.
        new File(Environment.getExternalStorageDirectory(), "Cut_Image").createNewFile();
        // This second case runs against the restored server, so only the file blocking the folder
        // can make it fail.
        assertToastsAndFinishes();
    }

    @Test
    public void installOpensMarketOrElseWebPage() {
        CutPasteActivity.setFaceBitmap(null, null); // no upload
        CutPasteActivity cut = Robolectric.setupActivity(CutPasteActivity.class);
        View install = cut.findViewById(R.id.install);
        install.performClick();
        // With activity checks off, Robolectric records the market: intent even though nothing
        // resolves it.
        assertEquals("market://details?id=com.example.photogallery",
                shadowOf(cut).getNextStartedActivity().getDataString());

        // With activity checks on, an unresolvable intent throws ActivityNotFoundException, as on a
        // device without a store; only the web page is resolvable here.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.photogallery"));
        shadowOf(cut.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(cut.getApplication()).checkActivities(true);
        install.performClick();
        // The second click must fall back to the web URL. The null check then shows the failed
        // market start left no recorded intent.
        assertEquals(web.getDataString(), shadowOf(cut).getNextStartedActivity().getDataString());
        assertNull(shadowOf(cut).getNextStartedActivity());
    }

    /** Robolectric's own shadow answers a blank 100x100 bitmap; this runs the real decoding. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaBitmap {
        /**
         * Reaches the framework's own getBitmap through the reflector's direct path, so this
         * shadow does not call itself.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            return reflector(Media.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface Media {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }

    @Test
    @Config(shadows = RealMediaBitmap.class)
    public void lassoMasksResizedImageCropsAndOpensEdit() throws Exception {
        // 100x50 is resized to 320x160 on the default 320x470 screen.
        String uri = Uri.fromFile(EditActivityTest.png("photo.png", 100, 50, Color.RED)).toString();
        CutPasteActivity.setFaceBitmap(null, null);
        CutPasteActivity cut = Robolectric.setupActivity(CutPasteActivity.class);
        // SomeView.points is the static outline the activity reads. These four points form a
        // rectangle from (50,50) to (300,150) in the resized image.
        SomeView.points = new ArrayList<>(Arrays.asList(
                new Point(50, 50), new Point(300, 50), new Point(300, 150), new Point(50, 150)));

        // With crop true only the inside is kept, cut to the outline's bounds: 300-50 gives 250
        // wide and 150-50 gives 100 tall, and the middle pixel (125,50) is red.
        cut.setCropImg(true, 0, 0, uri);
        Intent edit = shadowOf(cut).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        Bitmap inside = shown(cut.findViewById(R.id.imageview));
        assertEquals(250, inside.getWidth());
        assertEquals(100, inside.getHeight());
        assertEquals(Color.RED, inside.getPixel(125, 50));
        // Edit shows the crop as its sticker.
        ViewGroup layout = Robolectric.buildActivity(EditActivity.class, edit).setup().get().findViewById(R.id.image_layout);
        // assertSame shows Edit received the very same bitmap object, not an equal one.
        assertSame(inside, StickerActivityTest.bitmapOf(layout.getChildAt(layout.getChildCount() - 1)));

        // Not crop: the image outside the mask is kept.
        cut.setCropImg(false, 0, 0, uri);
        // With crop false the whole 320x160 image stays. (200,100) inside the outline becomes
        // alpha 0, while x=10 and x=310, left and right of it, stay red.
        Bitmap outside = shown(cut.findViewById(R.id.imageview));
        assertEquals(320, outside.getWidth());
        assertEquals(160, outside.getHeight());
        assertEquals(0, Color.alpha(outside.getPixel(200, 100)));
        assertEquals(Color.RED, outside.getPixel(10, 100));
        assertEquals(Color.RED, outside.getPixel(310, 100));

        // Nothing selected: nothing survives the mask and nothing is opened.
        shadowOf(cut).clearNextStartedActivities();
        SomeView.points = new ArrayList<>();
        cut.setCropImg(true, 0, 0, uri);
        assertNull(shadowOf(cut).getNextStartedActivity());
    }
}
