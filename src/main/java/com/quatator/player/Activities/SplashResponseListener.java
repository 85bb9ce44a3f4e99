/*
 * Handles the encrypted configuration reply that the splash screen requests. onResponse decrypts
 * the body, parses the JSON and reads display, adult-content, authentication, VPN-detection and
 * match-schedule settings. When status is "success", a worker thread shuffles the DNS entries and
 * keeps the first one that getDnsPing answers with a non-negative value. It then converts the word
 * and package arrays and passes everything to SplashActivity.saveConfigData on the UI thread. An
 * empty reply, a non-success status or any exception during decryption or parsing hides the
 * loading views and shows a message in txtError instead.
 */
package com.quatator.player.Activities;

import android.view.View;

import com.android.volley.Response;
import com.quatator.player.utility.NativeCrypto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SplashResponseListener implements Response.Listener<String> {
    /**
     * Activity whose views show errors and whose getDnsPing and saveConfigData do the probing and
     * saving; it is reached from both the calling thread and the worker thread below.
     */
    private final SplashActivity activity;

    SplashResponseListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onResponse(String response) {
        // The loading views are hidden and only the error text stays.
        if (response == null || response.isEmpty()) {
            this.activity.txtError.setText("Api Response is Empty.");
            this.activity.txtApiNum.setVisibility(View.GONE);
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.centeredLogo.setVisibility(View.GONE);
            this.activity.txtError.setVisibility(View.VISIBLE);
            return;
        }
        try {
            // Decrypts the body with a key taken from SplashActivity.getString. A failed
            // decryption or malformed JSON throws and ends in the catch at the bottom, which shows
            // the exception's message.
            String decrypted = NativeCrypto.decryptNative(response, SplashActivity.getString("dVBKOWttSGxKUUNFdnRobQ=="));
            JSONObject root = new JSONObject(decrypted);
            // A missing status key throws into the same catch, while any status value other than
            // "success" falls through to the server message below.
            if (root.getString("status").equals("success")) {
                JSONObject configuration = root.getJSONObject("configuration");
                String logoUrl = configuration.getString("logo_url");
                String tvLoadMethod = configuration.optString("tv_content_load_method", "");
                String mobLoadMethod = configuration.optString("mob_content_load_method", "");
                // Only the exact value "each" sets these flags: "each" gives true, while "all", an
                // empty value or a missing key gives false.
                boolean tvLoadEach = tvLoadMethod.equals("each");
                boolean mobLoadEach = mobLoadMethod.equals("each");
                // Keys read with getString or getJSONObject/getJSONArray are required, and one
                // missing key aborts the whole parse into the catch; the opt reads fall back to
                // their given defaults instead.
                String themeBackground = configuration.getString("theme_background");
                String introVideo = configuration.getString("intro_video");
                JSONArray dnsEntries = root.getJSONArray("dns_entries");
                JSONObject adultSettings = root.getJSONObject("adult_settings");
                String appVersion = configuration.optString("app_version", "");
                String appLink = configuration.optString("app_link", "");
                boolean adultLock = adultSettings.optBoolean("adult_lock", false);
                boolean hideAdult = adultSettings.optBoolean("hide_adult", false);
                String adultPin = adultSettings.optString("adult_pin", "");
                JSONArray wordsLockArray = adultSettings.optJSONArray("words_lock");
                JSONObject authentication = root.getJSONObject("authentication");
                boolean showUsernamePassword = authentication.optBoolean("show_username_password", true);
                boolean showActivationCode = authentication.optBoolean("show_activation_code", true);
                boolean allowMethodSwitch = authentication.optBoolean("allow_method_switch", true);
                String primaryMethod = authentication.optString("primary_method", "");
                int fixedCodeLength = authentication.optInt("fixed_code_length", 0);
                JSONObject vpnDetection = root.getJSONObject("security_settings").getJSONObject("vpn_detection");
                boolean vpnDetectionEnabled = vpnDetection.optBoolean("enabled", true);
                String vpnCustomTitle = vpnDetection.optString("custom_title", "");
                String vpnCustomMessage = vpnDetection.optString("custom_message", "");
                JSONArray blockedPackagesArray = vpnDetection.getJSONArray("blocked_packages");
                JSONObject matchSchedules = root.getJSONObject("match_shadules");
                boolean matchSchedulesEnabled = matchSchedules.optBoolean("enable", false);
                String matchSchedulesLink = matchSchedules.optString("link", "");
                // has() guards these two reads, so an absent key yields an empty colour and
                // downloads disabled rather than an exception; a present downloads_allowed that is
                // not a boolean still throws.
                String themeColor = configuration.has("theme_color") ? configuration.getString("theme_color") : "";
                boolean downloadsAllowed = configuration.has("downloads_allowed") ? configuration.getBoolean("downloads_allowed") : false;
                if (logoUrl == null) {
                    logoUrl = "";
                }
                String logo = logoUrl;
                if (themeColor == null) {
                    themeColor = "";
                }
                String color = themeColor;
                if (themeBackground == null) {
                    themeBackground = "";
                }
                String background = themeBackground;
                if (introVideo == null) {
                    introVideo = "";
                }
                // The lambdas capture only effectively final variables, and introVideo was
                // reassigned above, so its final value is copied here.
                String introVideoValue = introVideo;
                List<String> entries = new ArrayList<>();
                // DNS probing runs off the UI thread because getDnsPing is called once per
                // candidate and may block. Every value it needs was captured as an effectively
                // final local above.
                new Thread(() -> {
                    List<String> dnsList = new ArrayList<>();
                    for (int i = 0; i < dnsEntries.length(); i++) {
                        try {
                            dnsList.add(dnsEntries.getString(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The try order is random on each response. For example, [A, B, C] may become
                    // [B, A, C]; if B pings -1 and A pings 40, A is chosen and C is never tried.
                    Collections.shuffle(dnsList);
                    Iterator<String> it = dnsList.iterator();
                    String selectedDns = "";
                    // Use the first shuffled DNS entry that answers the ping
                    while (it.hasNext()) {
                        final String candidate = it.next();
                        try {
                            // Views must not be touched from this worker thread, so the status
                            // text is posted through runOnUiThread.
                            this.activity.runOnUiThread(() -> this.activity.txtApiNum.setText("Checking DNS..."));
                            long dnsPing = this.activity.getDnsPing(candidate);
                            if (dnsPing < 0) {
                                continue;
                            }
                            selectedDns = candidate;
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Stays empty when every candidate fails or the list is empty, and that empty
                    // value is still saved.
                    final String dnsUrl = selectedDns;
                    final String[] wordsLock;
                    if (wordsLockArray != null) {
                        String[] words = new String[wordsLockArray.length()];
                        for (int i = 0; i < wordsLockArray.length(); i++) {
                            try {
                                // If an element cannot be read, its slot stays null, so the array
                                // always keeps the JSON array's length.
                                words[i] = wordsLockArray.getString(i);
                            } catch (JSONException ignored) {
                            }
                        }
                        wordsLock = words;
                    } else {
                        wordsLock = new String[0];
                    }
                    final String[] blockedPackages;
                    if (blockedPackagesArray != null) {
                        String[] packages = new String[blockedPackagesArray.length()];
                        for (int i = 0; i < blockedPackagesArray.length(); i++) {
                            try {
                                packages[i] = blockedPackagesArray.getString(i);
                            } catch (JSONException ignored) {
                            }
                        }
                        blockedPackages = packages;
                    } else {
                        blockedPackages = new String[0];
                    }
                    this.activity.runOnUiThread(() -> {
                        // The pings may outlast the screen, so nothing is saved if the activity is
                        // finishing or destroyed by the time this runs.
                        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                            return;
                        }
                        // The argument order must match saveConfigData's parameter list, because
                        // many neighbouring values share the types boolean or String and would
                        // swap without any compile error.
                        this.activity.saveConfigData(downloadsAllowed, tvLoadEach, mobLoadEach, color, logo, background, introVideoValue, dnsUrl, adultLock, hideAdult, adultPin, wordsLock, showUsernamePassword, showActivationCode, allowMethodSwitch, primaryMethod, fixedCodeLength, vpnDetectionEnabled, vpnCustomTitle, vpnCustomMessage, blockedPackages, matchSchedulesEnabled, matchSchedulesLink, appVersion, appLink, entries);
                    });
                }).start();
                // Returns as soon as the worker starts, so the error views below are reached only
                // for a non-success status.
                return;
            }
            // For a non-success status, the server's message is shown when the key is present, and
            // a generic text otherwise.
            this.activity.txtError.setText(root.has("message") ? root.getString("message") : "Unable to fetch data.");
            this.activity.txtApiNum.setVisibility(View.GONE);
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.centeredLogo.setVisibility(View.GONE);
            this.activity.txtError.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Covers decryption failures, missing required keys and wrong value types, and shows
            // the exception's localized message with the same view changes as the other error
            // paths.
            this.activity.txtError.setText(e.getLocalizedMessage());
            this.activity.txtApiNum.setVisibility(View.GONE);
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.centeredLogo.setVisibility(View.GONE);
            this.activity.txtError.setVisibility(View.VISIBLE);
        }
    }
}
