/*
 * Tests VpnUtils's blocked-VPN decision and its JSON array conversion, and supplies installPackage
 * and connectVpn to SplashActivityTest. installPackage registers a minimal package with
 * Robolectric's package manager. connectVpn marks the active network as a VPN. In the first test,
 * blocking is expected only with detection enabled, a listed package installed, and either proxy
 * properties or a VPN network.
 */
package com.quatator.player.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class VpnUtilsTest {
    private static final String[] BLOCKED = {"com.example.blockedvpn"};

    public static void installPackage(Context context, String packageName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // Setting packageName on both PackageInfo and its ApplicationInfo gives the shadow a
        // complete entry to register.
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
    }

    public static void connectVpn(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Adding the VPN transport and removing NOT_VPN together mean either way of checking sees
        // a VPN.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(caps).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        // The capabilities are attached to the active network, where connectivity queries look.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void blocksOnlyAVpnOrProxyWithAListedPackageInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        installPackage(context, BLOCKED[0]);
        // The package alone is not enough: with no proxy and no VPN yet, the result is false.
        assertFalse(VpnUtils.isBlockedVpnActive(context, true, BLOCKED));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "3128");
        // The properties are cleared in finally so that later assertions and other tests never see
        // the proxy.
        try {
            assertTrue(VpnUtils.isBlockedVpnActive(context, true, BLOCKED));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // The VPN stays connected for the remaining assertions, which then vary only the flag and
        // the package list.
        connectVpn(context);
        assertTrue(VpnUtils.isBlockedVpnActive(context, true, BLOCKED));
        assertFalse(VpnUtils.isBlockedVpnActive(context, false, BLOCKED));
        // Here the listed package is not installed, so an active VPN alone does not block.
        assertFalse(VpnUtils.isBlockedVpnActive(context, true, new String[]{"com.example.othervpn"}));
    }

    @Test
    public void jsonArrayToStringArrayKeepsOneSlotPerEntry() throws Exception {
        assertArrayEquals(new String[0], VpnUtils.jsonArrayToStringArray(null));
        // put at index 2 pads index 1 with null, so the array is a, null, 3. The conversion turns
        // these into "a", "" and "3", keeping one slot per index.
        JSONArray array = new JSONArray().put(0, "a").put(2, 3);
        assertArrayEquals(new String[]{"a", "", "3"}, VpnUtils.jsonArrayToStringArray(array));
    }
}
