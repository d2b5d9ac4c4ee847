/*
 * Robolectric tests at xhdpi for small support helpers: dp and px conversion, a
 * required-activities check whose pass is cached on the static Scaling.calculator, JSON reading
 * with defaults, network-type reporting, and the advertising ID provider. The activities test
 * changes that shared static state directly and clears the list at its end so other tests start
 * without it.
 */
package ads.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SupportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dpAndPxConvertAtTheDeviceScale() {
        final DisplayMetricsHelper metrics = new DisplayMetricsHelper();
        // xhdpi gives a scale of 2, which the conversions below use.
        assertEquals(2.0f, metrics.getScale(), 0f);
        assertEquals(20, metrics.dpToPx(10));
        // truncated: 5 px is 2.5 dp
        assertEquals(2, metrics.pxToDp(5));
        assertEquals(2.0, metrics.helper.computeRatio(320, 50, 640, 200), 0);
    }

    @Test
    public void requiredActivitiesCheckCachesOnlyAPassOrAnUnreadablePackage() {
        final DisplayMetricsHelper.DeviceCapabilities capabilities = new DisplayMetricsHelper().helper;
        final Scaling.Calculator calculator = Scaling.calculator;
        // Clears the cached pass so the check really runs.
        calculator.activitiesVerified = false;
        // One declared activity and one undeclared; the undeclared one makes the check fail, and a
        // failure is not cached.
        calculator.requiredActivities.add("net.quataro.bubblelevel.LevelActivity");
        calculator.requiredActivities.add("ads.internal.NotDeclared");
        assertFalse(capabilities.hasAllActivities(context));
        assertFalse(calculator.activitiesVerified);

        calculator.requiredActivities.remove("ads.internal.NotDeclared");
        // With only declared activities left, the check passes and caches the pass.
        assertTrue(capabilities.hasAllActivities(context));
        assertTrue(calculator.activitiesVerified);

        calculator.activitiesVerified = false;
        calculator.requiredActivities.add("ads.internal.NotDeclared");
        // The package path points at a file that does not exist, so the package cannot be read.
        final Context unreadable = new ContextWrapper(context) {
            @Override
            public String getPackageCodePath() {
                return "/nonexistent.apk";
            }
        };
        // An unreadable package counts as a pass even with the undeclared activity listed, and
        // this pass is also cached.
        assertTrue(capabilities.hasAllActivities(unreadable));
        // The cached pass answers without checking, so the undeclared activity no longer matters.
        assertTrue("cached", capabilities.hasAllActivities(context));
        calculator.requiredActivities.clear();
    }

    @Test
    public void jsonHelperDropsNullsAndFallsBackToDefaults() throws Exception {
        final JsonHelper helper = new JsonHelper();
        // The key with a JSON null value tests how null values are handled.
        final JSONObject json = helper.parseJson("{\"gone\":null,\"n\":4,\"on\":true,\"s\":\"x\"}");
        final Map<String, String> strings = helper.toStringMap(json);
        // The null-valued key is dropped; the number and the boolean come back as their text.
        assertEquals(Map.of("n", "4", "on", "true", "s", "x"), strings);

        // A null value falls back to the default just as a missing key does, and the string getter
        // gives the number as text.
        assertEquals(9, helper.getInt(json, "gone", 9));
        assertTrue(helper.getBoolean(json, "missing", true));
        assertEquals("4", helper.getString(json, "n", "d"));
        // Text that is not JSON gives null instead of an exception.
        assertNull(helper.parseJson("not json"));
    }

    @Test
    public void networkTypeIsWifiTheMobileSubtypeOrZero() {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final AdConfig config = new AdConfig(context);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A Wi-Fi connection reports the fixed text "Wifi".
        assertEquals("Wifi", new NetworkInfoHolder(config).networkType);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // A mobile connection reports its subtype constant as decimal text.
        assertEquals("13", new NetworkInfoHolder(config).networkType);

        shadowOf(manager).setActiveNetworkInfo(null);
        // With no active network the type is "0".
        assertEquals("0", new NetworkInfoHolder(config).networkType);
    }

    @Test
    public void idfaProviderGivesTheRequestsAdvertisingId() {
        // The provider reads the identifier from the advertising info held by the request.
        final RequestParameters request = new RequestParameters(new RequestParameters.AdvertisingInfo("ad-id-1"));
        assertEquals("ad-id-1", new IdfaIdentifierProvider().getIdentifier(new RequestParameters.AdInfoHolder(request)));
    }
}
