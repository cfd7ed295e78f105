package com.dallavex.ship;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dallavex.ship.server.StubServer;
import com.dallavex.ship.util.SeachUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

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
     * new folders: keep one emptied external storage, and let FileProvider read its roots anew.
     */
    @Before
    public void freshStorage() {
        File ext = new File(SeachUtils.WX_SYS_PATH3).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        delete(ext);
        ext.mkdirs();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }

    @After
    public void clearServer() {
        StubServer.clearOverrides();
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
