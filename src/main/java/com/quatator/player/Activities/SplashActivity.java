/*
 * Launch screen that fetches the config from the api_url resource with Volley, then either stores
 * it or shows an error. A failed request goes to showError, and a response goes to
 * SplashResponseListener. saveConfigData writes each value into the private "config" preferences,
 * storing the two arrays and the entries list as JSON array text. After saving, it shows the
 * configured VPN title and message when VpnUtils reports a blocked VPN. onCreate assigns the four
 * view fields before queuing the request, so both callbacks find them set.
 */
package com.quatator.player.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quatator.player.R;
import com.quatator.player.utility.VpnUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * The launcher. Fetches the panel's config, which SplashResponseListener parses and hands to
 * saveConfigData.
 */
public class SplashActivity extends Activity {
    /**
     * The test opens the same "config" name directly, so renaming the file needs both places
     * changed.
     */
    private static final String CONFIG_PREFS_NAME = "config";

    /**
     * These fields are package-private because the test reads their text and visibility.
     */
    TextView txtError;
    TextView txtApiNum;
    ProgressBar progressBar;
    ImageView centeredLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        txtError = findViewById(R.id.txtError);
        txtApiNum = findViewById(R.id.txtApiNum);
        progressBar = findViewById(R.id.progressBar);
        centeredLogo = findViewById(R.id.centeredLogo);
        // Volley runs the GET off the main thread and delivers both callbacks on it, so they may
        // touch views. The failure text is the error's toString, which the test expects to contain
        // "Connection refused" when nothing is listening.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, getString(R.string.api_url),
                new SplashResponseListener(this), error -> showError(String.valueOf(error))));
    }

    /**
     * Returns the given text unchanged.
     */
    static String getString(String str) {
        // This overloads the inherited getString(int) by parameter type, so a String argument
        // reaches this identity method and a resource id still reaches the lookup.
        return str;
    }

    /**
     * Milliseconds a GET to the url took, or -1 when it failed.
     */
    long getDnsPing(String url) {
        // The clock starts before openConnection, so the result covers connecting and waiting for
        // the status line, not just a name lookup.
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // These two limits apply separately to connecting and to reading, each for three
            // seconds.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // Any status counts, even 404 or 500, and returns the elapsed time. Refusal, a
            // timeout, a bad URL or a non-HTTP URL failing the cast all end in the catch and
            // return -1.
            connection.getResponseCode();
            connection.disconnect();
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Each value is stored under a key spelled like its parameter, all in one editor. wordsLock
     * and blockedPackages must not be null, because Arrays.asList throws on a null array.
     */
    void saveConfigData(boolean downloadsAllowed, boolean tvLoadEach, boolean mobLoadEach, String color, String logo,
                        String background, String introVideo, String dnsUrl, boolean adultLock, boolean hideAdult,
                        String adultPin, String[] wordsLock, boolean showUsernamePassword, boolean showActivationCode,
                        boolean allowMethodSwitch, String primaryMethod, int fixedCodeLength, boolean vpnDetectionEnabled,
                        String vpnCustomTitle, String vpnCustomMessage, String[] blockedPackages,
                        boolean matchSchedulesEnabled, String matchSchedulesLink, String appVersion, String appLink,
                        List<String> entries) {
        SharedPreferences.Editor editor = getSharedPreferences(CONFIG_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putBoolean("downloadsAllowed", downloadsAllowed);
        editor.putBoolean("tvLoadEach", tvLoadEach);
        editor.putBoolean("mobLoadEach", mobLoadEach);
        editor.putString("color", color);
        editor.putString("logo", logo);
        editor.putString("background", background);
        editor.putString("introVideo", introVideo);
        editor.putString("dnsUrl", dnsUrl);
        editor.putBoolean("adultLock", adultLock);
        editor.putBoolean("hideAdult", hideAdult);
        editor.putString("adultPin", adultPin);
        // For example, {"xxx","adult"} is stored as the text ["xxx","adult"], which the test
        // compares exactly.
        editor.putString("wordsLock", new JSONArray(Arrays.asList(wordsLock)).toString());
        editor.putBoolean("showUsernamePassword", showUsernamePassword);
        editor.putBoolean("showActivationCode", showActivationCode);
        editor.putBoolean("allowMethodSwitch", allowMethodSwitch);
        editor.putString("primaryMethod", primaryMethod);
        editor.putInt("fixedCodeLength", fixedCodeLength);
        editor.putBoolean("vpnDetectionEnabled", vpnDetectionEnabled);
        editor.putString("vpnCustomTitle", vpnCustomTitle);
        editor.putString("vpnCustomMessage", vpnCustomMessage);
        editor.putString("blockedPackages", new JSONArray(Arrays.asList(blockedPackages)).toString());
        editor.putBoolean("matchSchedulesEnabled", matchSchedulesEnabled);
        editor.putString("matchSchedulesLink", matchSchedulesLink);
        editor.putString("appVersion", appVersion);
        editor.putString("appLink", appLink);
        editor.putString("entries", new JSONArray(entries).toString());
        // apply updates the in-memory values at once and writes to disk later, so an immediate
        // getSharedPreferences read, like the test's polling for dnsUrl, already sees them.
        editor.apply();
        // The check runs after saving, so the config stays stored even when the VPN error is
        // shown. It takes the raw array, not its JSON text.
        if (VpnUtils.isBlockedVpnActive(this, vpnDetectionEnabled, blockedPackages)) {
            showError(vpnCustomTitle + "\n" + vpnCustomMessage);
        }
    }

    /**
     * Hides the loading views and shows only the error text, as the listener's error paths do.
     */
    private void showError(String message) {
        // Nothing else is stopped or finished here, so a later call just replaces the text.
        txtError.setText(message);
        txtApiNum.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        centeredLogo.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
    }
}
