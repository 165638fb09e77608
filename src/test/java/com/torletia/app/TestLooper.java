package com.torletia.app;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits for work that other threads (network replies, servers, encoders) finish and the main looper delivers. */
public final class TestLooper {
    private TestLooper() {
    }

    /**
     * Runs the main looper until cond holds or ms pass, and says whether it held. Each round moves the looper's
     * clock by clockStep ms, for delayed messages, and tells the other loopers the clock moved; 0 keeps the clock
     * where it is.
     */
    public static boolean idleUntil(BooleanSupplier cond, long ms, long clockStep) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            if (clockStep > 0) {
                ShadowLooper.idleMainLooper(clockStep, TimeUnit.MILLISECONDS);
            } else {
                ShadowLooper.idleMainLooper();
            }
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (clockStep > 0) {
                SystemClock.sleep(0);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
