// Stand-in for the OpenVPN library's service, which no registry reachable here serves: a plain
// VpnService, so that PlatformApiHelper's wrappers have the type they take. It opens no tunnel.
package de.blinkt.openvpn.core;

import android.net.VpnService;

public class OpenVPNService extends VpnService {
}
