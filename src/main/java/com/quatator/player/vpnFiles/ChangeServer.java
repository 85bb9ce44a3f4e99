/*
 * Callback through which a newly chosen VPN server is handed over.
 */
package com.quatator.player.vpnFiles;

public interface ChangeServer {
    public void newServer(ServerFile serverFile);
}
