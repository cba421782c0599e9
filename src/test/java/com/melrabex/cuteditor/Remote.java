package com.melrabex.cuteditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: the stand-in server of stubs/, and waiting for what it answers. */
public final class Remote {
    private static StubServer server;

    private Remote() {
    }

    /** Starts the stand-in server once and points the app's remote addresses at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = StubServer.start(new File("stubs/data"));
        }
        System.setProperty("cuteditor.server", "http://127.0.0.1:" + server.port());
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
