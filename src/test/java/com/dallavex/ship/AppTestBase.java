package com.dallavex.ship;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dallavex.ship.server.StubServer;
import com.dallavex.ship.util.SeachUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.function.BooleanSupplier;

/** Shared setup of the job tests: the server stand-in and waiting on the paused main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * WX_SYS_PATH3 and FileProvider's roots are taken once per JVM, while Robolectric gives each test
     * its own external storage: keep the one the folder was taken from.
     */
    @Before
    public void keepExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(new File(SeachUtils.WX_SYS_PATH3).getParentFile().toPath());
    }

    @After
    public void clearServerAndVideoFolder() {
        StubServer.clearOverrides();
        File[] files = new File(SeachUtils.WX_SYS_PATH3).listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    /** Runs the main looper until the condition holds; work on other threads posts back to it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another screen of the given class and returns its intent. */
    protected static Intent waitForStart(Activity from, Class<?> target) {
        Intent[] started = new Intent[1];
        waitFor(target.getSimpleName(), () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
