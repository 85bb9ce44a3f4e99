/*
 * Round-trips a ServerFile through SharedPreferenceVpn, using a fresh instance for every save and
 * every read, so the values must come from storage rather than instance state. A second save with
 * different values must fully replace the first.
 */
package com.quatator.player.vpnFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceVpnTest {

    @Test
    public void savedServerReadsBackAndTheNextSaveReplacesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The id is not checked afterwards, since ServerFile offers no getter for it.
        new SharedPreferenceVpn(context).saveServer(new ServerFile(7, "Germany", "user", "secret", "/vpn/de.ovpn", true, "DE", "de.png"));
        ServerFile server = new SharedPreferenceVpn(context).getServer();
        assertEquals("Germany", server.getCountryName());
        assertEquals("user", server.getOvpnUserName());
        assertEquals("secret", server.getOvpnUserPassword());
        assertEquals("/vpn/de.ovpn", server.getFilePath());
        assertTrue(server.isRemoteVpn());
        assertEquals("DE", server.getCountry());
        assertEquals("de.png", server.getLogo());

        // The null password here is what the "" assertion below checks after reading back.
        new SharedPreferenceVpn(context).saveServer(new ServerFile(8, "France", "user2", null, "/vpn/fr.ovpn", false, "FR", "fr.png"));
        server = new SharedPreferenceVpn(context).getServer();
        assertEquals("France", server.getCountryName());
        assertEquals("", server.getOvpnUserPassword());
        assertFalse(server.isRemoteVpn());
        assertEquals("fr.png", server.getLogo());
    }
}
