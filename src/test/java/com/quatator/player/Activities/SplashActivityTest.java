/*
 * Robolectric tests that run SplashActivity against PanelServer on port 18080 and check what it
 * saves or shows. launchAgainstPanel starts the server and creates the activity. It then drives
 * the paused main looper through idleUntil until either a dnsUrl is saved or the error text is
 * visible, and stops the server afterwards. errorShownFor skips the network and feeds bodies
 * straight to SplashResponseListener. The VPN test reuses VpnUtilsTest's helpers to fake an
 * installed package and a VPN network.
 */
package com.quatator.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.quatator.player.utility.VpnUtilsTest;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import panel.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Runs the paused main looper until the condition holds or ten seconds have passed. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Reaching the deadline ends the loop without failing, so the caller's assertions report
        // what went wrong.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Volley posts its callbacks to the main looper, which stays paused until idled. The
            // sleep gives the network thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static SharedPreferences savedConfig(SplashActivity activity) {
        return activity.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Starts SplashActivity against the panel stand-in serving its sample config. */
    private static SplashActivity launchAgainstPanel() throws Exception {
        // The config path is relative to the working directory, so the tests must run from the
        // project root, with port 18080 free.
        HttpServer panel = PanelServer.start(Path.of("stubs/panel/panel/config.json"), 18080);
        try {
            SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
            // The condition accepts either outcome, so a failed fetch returns early instead of
            // waiting the full ten seconds.
            idleUntil(() -> savedConfig(activity).contains("dnsUrl") || activity.txtError.getVisibility() == View.VISIBLE);
            return activity;
        } finally {
            // The server stops even when activity setup throws, and the 0 means it does not wait
            // for open exchanges.
            panel.stop(0);
        }
    }

    @Test
    public void startSavesThePanelConfig() throws Exception {
        SplashActivity activity = launchAgainstPanel();
        SharedPreferences config = savedConfig(activity);
        System.out.println("Splash saved " + config.getAll() + ", error text: " + activity.txtError.getText());
        assertEquals(View.GONE, activity.txtError.getVisibility());
        // The entry on the closed port never answers, so the one on the panel is chosen.
        assertEquals("http://127.0.0.1:18080/dns", config.getString("dnsUrl", null));
        // Each default is the opposite of the expected value, so a missing key fails instead of
        // passing on its default.
        assertTrue(config.getBoolean("tvLoadEach", false));
        assertFalse(config.getBoolean("mobLoadEach", true));
        assertEquals("#1E88E5", config.getString("color", null));
        assertEquals("[\"xxx\",\"adult\"]", config.getString("wordsLock", null));
        assertTrue(config.getBoolean("showUsernamePassword", false));
        assertFalse(config.getBoolean("showActivationCode", true));
        // The default of 0 keeps a missing key from matching the expected 8.
        assertEquals(8, config.getInt("fixedCodeLength", 0));
        assertEquals("[\"com.example.blockedvpn\"]", config.getString("blockedPackages", null));
        assertEquals("http://127.0.0.1:18080/matches", config.getString("matchSchedulesLink", null));
    }

    /** Feeds the body to the listener and returns the error text it shows. */
    private static String errorShownFor(SplashActivity activity, String body) {
        // Clearing both text and visibility makes the VISIBLE assertion below reflect only this
        // body, not the previous call.
        activity.txtError.setText("");
        activity.txtError.setVisibility(View.GONE);
        // onResponse runs synchronously on the test thread, so no looper idling is needed.
        new SplashResponseListener(activity).onResponse(body);
        assertEquals(View.VISIBLE, activity.txtError.getVisibility());
        return activity.txtError.getText().toString();
    }

    @Test
    public void errorPathsShowTheirText() throws Exception {
        // No panel is running, so the request itself fails.
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        idleUntil(() -> activity.txtError.getVisibility() == View.VISIBLE);
        // The three loading views must be hidden together with the error shown, which is what
        // showError does.
        assertTrue(activity.txtError.getText().toString().contains("Connection refused"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.centeredLogo.getVisibility());
        assertEquals(View.GONE, activity.txtApiNum.getVisibility());

        // Each following call resets the view and checks the exact message the listener chose for
        // that body.
        assertEquals("Api Response is Empty.", errorShownFor(activity, ""));
        assertEquals("Subscription expired",
                errorShownFor(activity, PanelServer.encrypt("{\"status\":\"expired\",\"message\":\"Subscription expired\"}")));
        assertEquals("Unable to fetch data.", errorShownFor(activity, PanelServer.encrypt("{\"status\":\"error\"}")));
        // The message is the JSON library's text for a missing key, so a successful status with an
        // empty configuration surfaces that exception's wording.
        assertEquals("No value for logo_url",
                errorShownFor(activity, PanelServer.encrypt("{\"status\":\"success\",\"configuration\":{}}")));
        // Only non-empty error text is required for this Base64 body, so its exact wording is not
        // pinned.
        assertNotEquals("", errorShownFor(activity, "bm90IGVuY3J5cHRlZA=="));
        // dnsUrl is written only by saveConfigData, so its absence shows that no call above saved
        // a config.
        assertFalse(savedConfig(activity).contains("dnsUrl"));
    }

    @Test
    public void blockedVpnShowsTheCustomTitleAndMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both conditions are set before launch, so the check that runs right after saving sees
        // the listed package and the VPN.
        VpnUtilsTest.installPackage(context, "com.example.blockedvpn");
        VpnUtilsTest.connectVpn(context);
        SplashActivity activity = launchAgainstPanel();
        // The expected text is the sample config's VPN title and message, joined by the newline in
        // saveConfigData.
        assertEquals("VPN detected\nTurn off your VPN app to watch.", activity.txtError.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }
}
