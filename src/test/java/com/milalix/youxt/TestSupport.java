package com.milalix.youxt;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: running the main looper while the app's background requests finish. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper, advancing its clock by 100 ms a step, while background work comes back (about 1 s). */
    public static void settle() {
        // 40 steps are 4 s of looper time and at least 800 ms of real sleep.
        settle(40);
    }

    public static void settle(int steps) {
        for (int i = 0; i < steps; i++) {
            // idleFor advances the main looper's clock and runs what is due. The sleep gives real
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked, so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }
}
