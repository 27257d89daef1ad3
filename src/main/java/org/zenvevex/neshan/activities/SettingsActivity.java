/*
 * Builds its preference screen in code. The server address field is always present. A checkbox for
 * MapHelper.showServerId is added only when the launching intent sets EXTRA_DEVELOPER to true.
 */
package org.zenvevex.neshan.activities;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.map.MapHelper;
import org.zenvevex.neshan.tools.network.NetworkClient;

/**
 * The server address; in developer mode also whether POI descriptions show the server id.
 */
public class SettingsActivity extends PreferenceActivity {

    /**
     * The boolean extra that ActivityLauncher.openSettings puts on the intent; when it is absent
     * the checkbox is left out.
     */
    public static final String EXTRA_DEVELOPER = "developer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        EditTextPreference serverAddress = new EditTextPreference(this);
        // The same key NetworkClient.getServerAddress reads from the default shared preferences,
        // so an edit here applies to the next request.
        serverAddress.setKey(NetworkClient.SERVER_ADDRESS);
        serverAddress.setTitle(R.string.server_address);
        // Takes effect only while the key is unset, and matches the fallback getServerAddress
        // uses, so both sides agree before the first edit.
        serverAddress.setDefaultValue(getString(R.string.default_server_address));
        screen.addPreference(serverAddress);

        if (getIntent().getBooleanExtra(EXTRA_DEVELOPER, false)) {
            // Kept in memory only, like MapHelper.showServerId itself.
            CheckBoxPreference showServerId = new CheckBoxPreference(this);
            showServerId.setTitle(R.string.show_server_id);
            showServerId.setPersistent(false);
            showServerId.setChecked(MapHelper.showServerId);
            showServerId.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The cast holds because a CheckBoxPreference passes its new state as a
                    // Boolean; returning true accepts the change so the box shows it.
                    MapHelper.showServerId = (Boolean) newValue;
                    return true;
                }
            });
            screen.addPreference(showServerId);
        }
        setPreferenceScreen(screen);
    }
}
