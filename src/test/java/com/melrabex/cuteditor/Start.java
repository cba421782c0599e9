/*
 * Runs the app's start-up path in one test and prints what each step shows, without asserting
 * anything. The steps are the splash screen's permission request, the screen it opens once storage
 * permission is granted, the home screen's two buttons, and the sticker categories loaded from the
 * StubServer that Remote.start brings up.
 */
package com.melrabex.cuteditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.melrabex.cuteditor.Activity.MainActivity;
import com.melrabex.cuteditor.Activity.SplshScreenActivity;
import com.melrabex.cuteditor.Model.BgData;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program under Robolectric (README): the launcher, the storage permission granted,
 * then the home screen it opens, with the stand-in server up for the sticker catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Remote.start();
        SplshScreenActivity splash = Robolectric.buildActivity(SplshScreenActivity.class).setup().get();
        System.out.println("Splash shown; asks for " + shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // The grant on the shadow application comes before the callback with request code 1, so
        // together they play the user accepting the system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The first started intent, if there is one, is thrown away here, so the read after the
        // clock moves gets the intent started later.
        shadowOf(splash).getNextStartedActivity();
        // Moving the main looper's clock forward 1.6 s runs the delayed step that opens the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent home = shadowOf(splash).getNextStartedActivity();
        System.out.println("Granted; after 1.6 s the splash opens " + home.getComponent().getShortClassName());

        // The home screen is built from the intent the splash started, so it receives whatever
        // that intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // bgDataArrayListsticker is static and filled asynchronously; await keeps idling the main
        // looper until the list has an entry, and fails after ten seconds.
        Remote.await(() -> MainActivity.bgDataArrayListsticker.size() > 0);
        System.out.println("Home screen: [" + ((Button) main.findViewById(R.id.cutpaste)).getText() + "] ["
                + ((Button) main.findViewById(R.id.sticker)).getText() + "]");
        StringBuilder categories = new StringBuilder();
        for (BgData data : MainActivity.bgDataArrayListsticker) {
            categories.append(' ').append(data.getStickercatogory());
        }
        System.out.println("Sticker catalogue:" + categories);
    }
}
