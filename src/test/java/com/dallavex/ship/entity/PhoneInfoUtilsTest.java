/*
 * Checks that PhoneInfoUtils.getDevId returns the TelephonyManager device id once READ_PHONE_STATE
 * is granted, with Robolectric shadows granting the permission and planting the id.
 */
package com.dallavex.ship.entity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dallavex.ship.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The device facts the app gathers. */
public class PhoneInfoUtilsTest extends AppTestBase {

    @Test
    public void deviceIdIsReadWhenThePhoneStateIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the granted path is covered, and the id set on the shadow must come back unchanged.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", PhoneInfoUtils.getDevId(app));
    }
}
