package com.selvolia.mishu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.Backend;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The native app's host side in tests: the backend stand-in it talks to, and waiting for its replies. */
public final class NativeHost {
    private NativeHost() {
    }

    /** The backend stand-in of this JVM, with ApiConfig pointed at it. */
    public static Backend backend() {
        try {
            Backend backend = Backend.shared();
            ApiConfig.refresh(null);
            return backend;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs action with the app's requests sent where nothing answers (port 1 of this machine), as with no network. */
    public static void withoutNetwork(Runnable action) {
        String base = ApiConfig.baseUrl;
        ApiConfig.baseUrl = "http://localhost:1";
        try {
            action.run();
        } finally {
            ApiConfig.baseUrl = base;
        }
    }

    /** Runs the main looper (where replies are delivered) until done holds; fails after 10 s. */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
