/*
 * Stores one selected ServerFile in a private preferences file and rebuilds it on request. Each
 * save overwrites every key, so only one server is kept at a time. Reads fall back to defaults of
 * false, 0 and empty text, so getServer never returns null and yields a blank ServerFile before
 * the first save.
 */
package com.quatator.player.vpnFiles;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceVpn {

    private static final String APP_PREFS_NAME = "VPNPreference";

    private static final String SERVER_COUNTRY = "server_country";
    private static final String SERVER_OVPN_USER = "server_ovpn_user";
    private static final String SERVER_OVPN_PASSWORD = "server_ovpn_password";
    private static final String SERVER_FILE_URI = "server_file_uri";
    private static final String SERVER_FILE_IS_REMOTE = "server_file_is_remote";
    private static final String SERVER_COUNTRY_CODE = "server_country_code";
    private static final String SERVER_LOGO = "server_logo";
    private Context context;

    private SharedPreferences mPreference;
    /**
     * A single editor, created once in the constructor, is reused by every save.
     */
    private SharedPreferences.Editor mPrefEditor;

    public SharedPreferenceVpn(Context context) {
        mPreference = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
        mPrefEditor = mPreference.edit();
        this.context = context;

    }

    public void saveServer(ServerFile serverFile) {
        // The id is always written as 0, so any id the ServerFile carried is not kept and
        // getServer always reports 0.
        mPrefEditor.putInt("ID", 0);
        mPrefEditor.putString(SERVER_COUNTRY, serverFile.getCountryName());
        mPrefEditor.putString(SERVER_OVPN_USER, serverFile.getOvpnUserName());
        mPrefEditor.putString(SERVER_OVPN_PASSWORD, serverFile.getOvpnUserPassword());
        mPrefEditor.putString(SERVER_FILE_URI, serverFile.getFilePath());
        mPrefEditor.putBoolean(SERVER_FILE_IS_REMOTE, serverFile.isRemoteVpn());
        mPrefEditor.putString(SERVER_COUNTRY_CODE, serverFile.getCountry());
        mPrefEditor.putString(SERVER_LOGO, serverFile.getLogo());

        // commit writes to disk synchronously on the calling thread and returns whether it
        // succeeded; that result is ignored here.
        mPrefEditor.commit();
    }

    public ServerFile getServer() {
        // Values are passed positionally, so this order of id, country name, user, password, file
        // path, remote flag, country code and logo must match the ServerFile constructor's
        // parameters.
        return new ServerFile(mPreference.getInt("ID", 0),
                mPreference.getString(SERVER_COUNTRY, ""),
                mPreference.getString(SERVER_OVPN_USER, ""),
                mPreference.getString(SERVER_OVPN_PASSWORD, ""),
                mPreference.getString(SERVER_FILE_URI, ""),
                mPreference.getBoolean(SERVER_FILE_IS_REMOTE, false),
                mPreference.getString(SERVER_COUNTRY_CODE, ""),
                mPreference.getString(SERVER_LOGO, ""));
    }


}
