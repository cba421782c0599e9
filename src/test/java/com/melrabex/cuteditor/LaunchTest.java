/*
 * Covers SplshScreenActivity's two routes to MainActivity. With storage permission already granted
 * it opens home after a delay. Otherwise it requests WRITE_EXTERNAL_STORAGE and acts on
 * onRequestPermissionsResult. idleFor advances the main looper, so the delay is bracketed without
 * real waiting.
 */
package com.melrabex.cuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.melrabex.cuteditor.Activity.MainActivity;
import com.melrabex.cuteditor.Activity.SplshScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher asks for storage and opens the home screen once it is granted. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void grantedPermissionOpensHomeAfterDelay() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before setup means the activity finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplshScreenActivity splash = Robolectric.setupActivity(SplshScreenActivity.class);

        // Nothing has started after 1500 ms, and home has started by 1700 ms, so the delay lies
        // above 1500 and at most 1700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantInRequestResultOpensHomeAndDenialStays() {
        // No permission is granted here, so creating the activity issues a request.
        ActivityController<SplshScreenActivity> controller = Robolectric.buildActivity(SplshScreenActivity.class).setup();
        SplshScreenActivity splash = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Draining this intent keeps it from being mistaken for a home start in the checks below.
        shadowOf(splash).getNextStartedActivity(); // the permission dialog

        // A denial with request code 1: even after 2 s nothing starts and the activity stays open.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // A later grant with the same code opens home and finishes the splash, so a denial does
        // not block a retry.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
