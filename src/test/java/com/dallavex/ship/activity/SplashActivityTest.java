/*
 * Runs the splash screen through a first launch and later launches. The splash asks for the
 * agreement screen for a result and also asks for permissions. agreementRequest picks the
 * agreement out of the results queue, the test builds that dialog from the same intent, and the
 * dialog's result is handed back with receiveResult. Which screen opens next, and whether one
 * opens at all, then depends on the agreement answer, the stored flag and token in the wzsp
 * preferences, and the 1.5 s delay.
 */
package com.dallavex.ship.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The start: agreement on the first launch, then login or main after 1.5 s. Prints the screens. */
public class SplashActivityTest extends AppTestBase {

    /**
     * The preferences file that holds the agreement flag and the login token.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("wzsp", Context.MODE_PRIVATE);
    }

    /** The agreement request among the screens the splash started for a result (the permission request is the other). */
    private static ShadowActivity.IntentForResult agreementRequest(SplashActivity splash) {
        ShadowActivity.IntentForResult next;
        // Entries before the agreement, such as the permission request, are consumed and lost;
        // null means no agreement was requested.
        while ((next = shadowOf(splash).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(DialogActivity.class.getName())) {
                // The agreement must be requested with AGREECODE.
                assertEquals(SplashActivity.AGREECODE, next.requestCode);
                return next;
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsAgreementThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        ShadowActivity.IntentForResult forResult = agreementRequest(splash);

        // The dialog is built from the very intent the splash sent, so it sees the same extras.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, forResult.intent).setup().get();
        System.out.println("screen: " + dialog.getClass().getSimpleName());
        dialog.findViewById(R.id.dialog_agree).performClick();
        // Agreeing stores false, so later launches skip the agreement.
        assertFalse(prefs().getBoolean("select_isshow", true));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        long agreedAt = System.currentTimeMillis();
        shadowOf(splash).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        Intent next = waitForStart(splash, LoginActivity2.class);
        // At least 1400 ms must pass between the result and the login screen, which is the 1.5 s
        // delay minus some slack for timing.
        assertTrue(System.currentTimeMillis() - agreedAt >= 1400);
        System.out.println("screen: " + next.getComponent().getShortClassName());
        // The splash finishes itself after opening the next screen.
        assertTrue(splash.isFinishing());
    }

    /** Runs the main looper past the 1.5 s delay and names the screens the splash started meanwhile. */
    private static List<String> screensStartedWithin2s(SplashActivity splash) {
        List<String> started = new ArrayList<>();
        // This is a wall-clock end time; waitFor keeps polling until it passes and drains every
        // started screen in the meantime.
        long end = System.currentTimeMillis() + 2000;
        waitFor("2 s", () -> {
            Intent next;
            while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
                started.add(next.getComponent().getClassName());
            }
            return System.currentTimeMillis() >= end;
        });
        return started;
    }

    @Test
    public void permissionAnswerOpensNothingAndTheNextScreenOpensOnceAfterAgreeing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.IntentForResult forResult = agreementRequest(splash);
        // Clears the queue so that only later starts are counted.
        shadowOf(splash).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // A new int[] is all zeros, which is PERMISSION_GRANTED for each permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // Answering the permissions alone opens no screen within 2 s and leaves the splash
        // running.
        assertEquals(Collections.emptyList(), screensStartedWithin2s(splash));
        assertFalse(splash.isFinishing());

        shadowOf(splash).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        // After agreeing, exactly one screen opens, so the permission answer queued no second
        // start.
        assertEquals(Collections.singletonList(LoginActivity2.class.getName()), screensStartedWithin2s(splash));
    }

    @Test
    public void disagreeingClosesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.IntentForResult forResult = agreementRequest(splash);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, forResult.intent).setup().get();
        dialog.findViewById(R.id.dialog_disagree).performClick();
        // Disagreeing returns result code 100.
        assertEquals(100, shadowOf(dialog).getResultCode());
        shadowOf(splash).receiveResult(forResult.intent, 100, null);
        assertTrue(splash.isFinishing());
        // The flag is still unset and reads as true, so the agreement is asked for again on the
        // next launch.
        assertTrue(prefs().getBoolean("select_isshow", true));
    }

    @Test
    public void laterStartWithTokenSkipsAgreementAndOpensMain() {
        // A stored false flag together with a token skips the agreement and leads to the main
        // screen instead of login.
        prefs().edit().putBoolean("select_isshow", false).putString("token", "apptoken-openid-alice").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(null, agreementRequest(splash));
        waitForStart(splash, MainActivity.class);
    }
}
