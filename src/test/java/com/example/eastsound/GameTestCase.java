package com.example.eastsound;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Base of the tests of screens with endless animations (the games, the test's loading animation). */
public abstract class GameTestCase extends AppTestCase {

    @Before
    public void pauseChoreographer() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Lets 20 ms of app time pass. The choreographer is paused (the endless animations would keep a
     * running one busy for ever), so a frame is due at each step: it lays out and lifts the layout
     * barrier that would hold back the other messages.
     */
    @Override
    protected void idle() {
        ReflectionHelpers.callStaticMethod(ShadowChoreographer.class, "setNextVsyncTimeNanos",
                ReflectionHelpers.ClassParameter.from(long.class, SystemClock.uptimeMillis() * 1000000L + 1000000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
