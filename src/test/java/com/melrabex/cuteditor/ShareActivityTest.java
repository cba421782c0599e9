/*
 * Checks the sharing screen, which is opened with a saved picture's path in the "img" extra.
 * Before each test, setUp clears FileProvider's static root cache, writes a one-byte file at
 * CutEditor/image1.png under this test's external storage, and builds the activity. Each test then
 * clicks views and reads the started intents from Robolectric's shadow, one at a time and in the
 * order they were started.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.melrabex.cuteditor.Activity.MainActivity;
import com.melrabex.cuteditor.Activity.ShareActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The saved picture is shared through the FileProvider; home and back lead home. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private ShareActivity share;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots from the first test, and each test has its own storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File saved = new File(Environment.getExternalStorageDirectory(), "CutEditor/image1.png");
        saved.getParentFile().mkdirs();
        // One byte is enough because the tests check only the URI built from the path, never the
        // picture's contents.
        Files.write(saved.toPath(), new byte[]{1});
        share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("img", saved.getAbsolutePath())).setup().get();
    }

    @Test
    public void sharesToInstalledAppThroughProvider() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing the package lets the WhatsApp row start an intent; missingAppGivesToast
        // covers the case where nothing is installed.
        shadowOf(share.getPackageManager()).installPackage(whatsapp);

        share.findViewById(R.id.tvWhatsApp).performClick();
        // getNextStartedActivity removes the intent it returns, so the read after the share click
        // sees only that click's chooser.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI path is the provider's external_files root followed by the file's path relative
        // to external storage, so /storage/.../CutEditor/image1.png becomes
        // external_files/CutEditor/image1.png.
        assertEquals("content://com.melrabex.cuteditor.provider/external_files/CutEditor/image1.png", uri.toString());

        share.findViewById(R.id.share).performClick();
        chooser = shadowOf(share).getNextStartedActivity();
        // The generic share button must pass the same content URI that the app-specific row
        // passed.
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingAppGivesToast() {
        share.findViewById(R.id.tvInstagram).performClick();
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        // Null means the missing app started no activity at all; only the toast is shown.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void homeAndBackOpenHome() {
        share.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        share.onBackPressed();
        // Back must lead to MainActivity just as the home button does; each assertion consumes the
        // intent it reads.
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
