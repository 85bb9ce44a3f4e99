/*
 * Decides whether a blocked VPN is in use by combining two independent signals: an active VPN
 * network or HTTP proxy, which is checked only when detection is enabled, and the presence of any
 * listed package. The result is true only when both signals hold. jsonArrayToStringArray converts
 * a JSON list into the String[] form that the check accepts.
 */
package com.quatator.player.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONArray;

public class VpnUtils {
    /**
     * Example: detection is on and a VPN network is up, but no listed package is installed, so the
     * result is false; with detection off the result is always false.
     */
    public static boolean isBlockedVpnActive(Context context, boolean isVpnDetectionEnabled, String[] blockedVpnPackages) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean systemVpnConnected = false;
        boolean proxyDetected = false;

        if (isVpnDetectionEnabled) {
            // On API 23 and later, every network is scanned and the loop stops at the first one
            // with VPN transport.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && cm != null) {
                for (Network net : cm.getAllNetworks()) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(net);
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        systemVpnConnected = true;
                        break;
                    }
                }
            } else if (cm != null) {
                // Older devices only offer the VPN network type query, which counts a connecting
                // VPN as active too.
                NetworkInfo vpn = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                systemVpnConnected = vpn != null && vpn.isConnectedOrConnecting();
            }
            // An HTTP proxy counts the same as a connected VPN.
            proxyDetected = isProxyDetected(context);
        }

        // This check runs even when detection is off, though its result then cannot make the
        // method return true.
        boolean installedBlocked = isVpnAppInstalled(context, blockedVpnPackages);

        return (systemVpnConnected || proxyDetected) && installedBlocked;
    }

    /**
     * Returns true at the first package that the package manager resolves; NameNotFoundException
     * means it is not installed. An empty array gives false, and a null array throws
     * NullPointerException.
     */
    private static boolean isVpnAppInstalled(Context context, String[] packages) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            try {
                pm.getApplicationInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) { }
        }
        return false;
    }


    private static boolean isProxyDetected(Context context) {
        // These JVM properties reflect the global proxy setting; both host and port must be set.
        String ph = System.getProperty("http.proxyHost");
        String pp = System.getProperty("http.proxyPort");
        if (ph != null && pp != null) return true;

        // Also checks the proxy configured on the active network's link properties.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Network active = cm.getActiveNetwork();
                if (active != null) {
                    LinkProperties lp = cm.getLinkProperties(active);
                    if (lp != null && lp.getHttpProxy() != null) return true;
                }
            }
        }
        return false;
    }

    /**
     * A null input gives a zero-length array; otherwise the output has the same length, each
     * element converted by optString, with numbers taken as their text.
     */
    public static String[] jsonArrayToStringArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new String[0];
        }
        String[] stringArray = new String[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            stringArray[i] = jsonArray.optString(i, "");
        }
        return stringArray;
    }
}
