/*
 * An immutable value for one VPN server. The constructor sets every final field once, and each
 * getter returns its field unchanged.
 */
package com.quatator.player.vpnFiles;

/**
 * One VPN server: its country, OpenVPN credentials and the path of its config file.
 */
public class ServerFile {
    /**
     * The constructor stores this, but no getter in this class exposes it.
     */
    private final int id;
    private final String countryName;
    private final String ovpnUserName;
    private final String ovpnUserPassword;
    private final String filePath;
    private final boolean remoteVpn;
    private final String country;
    private final String logo;

    public ServerFile(int id, String countryName, String ovpnUserName, String ovpnUserPassword, String filePath, boolean remoteVpn, String country, String logo) {
        this.id = id;
        this.countryName = countryName;
        this.ovpnUserName = ovpnUserName;
        // The password is stored as given, null included. The SharedPreferenceVpn test shows a
        // null password reading back as "" after a save and load.
        this.ovpnUserPassword = ovpnUserPassword;
        this.filePath = filePath;
        this.remoteVpn = remoteVpn;
        this.country = country;
        this.logo = logo;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getOvpnUserName() {
        return ovpnUserName;
    }

    public String getOvpnUserPassword() {
        return ovpnUserPassword;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isRemoteVpn() {
        return remoteVpn;
    }

    public String getCountry() {
        return country;
    }

    public String getLogo() {
        return logo;
    }
}
