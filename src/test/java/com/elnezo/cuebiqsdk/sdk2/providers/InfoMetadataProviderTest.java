/*
 * Robolectric tests of the device metadata from InfoMetadataProvider.standard. Battery level comes
 * from the sticky battery broadcast, and the data connection type from TelephonyManager when
 * phone-state permission is granted. Roaming also comes from TelephonyManager, background state
 * from the importance of this process, and debug mode from the global working environment. The
 * environment is reset to production after each test, since the first test points it elsewhere.
 */
package com.elnezo.cuebiqsdk.sdk2.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.elnezo.cuebiqsdk.api.ApiConfiguration;
import com.elnezo.cuebiqsdk.api.Environment;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoMetadataProviderTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    @After
    public void resetEnvironment() {
        ApiConfiguration.setWorkingEnvironment(Environment.PRODUCTION.INSTANCE);
    }

    @Test
    public void reportsWhatAndroidReports() {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony).setIsNetworkRoaming(true);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // An entry for this process's pid at IMPORTANCE_CACHED makes the app count as in the
        // background.
        process.pid = Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Any Local environment makes debug mode true; production gives false.
        ApiConfiguration.setWorkingEnvironment(new Environment.Local("http://127.0.0.1:1"));

        InfoMetadataProvider info = InfoMetadataProvider.standard(context);
        assertEquals(15f, info.getInfoMetadataBatteryLevel(), 0f);
        // The connection type is the network-type constant written as decimal text.
        assertEquals(String.valueOf(TelephonyManager.NETWORK_TYPE_LTE), info.getInfoMetadataDataConnectionType());
        assertTrue(info.getIsRoaming());
        assertTrue(info.getIsAppInBackground());
        assertTrue(info.getIsDebugMode());
    }

    @Test
    public void unknownValuesGiveTheirDefaults() {
        // No battery intent, no phone-state permission, the app in the foreground, production
        InfoMetadataProvider info = InfoMetadataProvider.standard(context);
        assertEquals(-1f, info.getInfoMetadataBatteryLevel(), 0f);
        assertNull(info.getInfoMetadataDataConnectionType());
        assertFalse(info.getIsAppInBackground());
        assertFalse(info.getIsDebugMode());

        // A level without a scale cannot be turned into a percentage, so the level stays -1.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30));
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Even with permission, an unknown network type gives null.
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        info = InfoMetadataProvider.standard(context);
        assertEquals(-1f, info.getInfoMetadataBatteryLevel(), 0f);
        assertNull(info.getInfoMetadataDataConnectionType());
    }
}
