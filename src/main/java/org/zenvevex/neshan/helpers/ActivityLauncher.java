/*
 * Starts the settings and notifications screens from any activity. openSettings passes the
 * developer flag that decides whether SettingsActivity adds its server-id checkbox.
 */
package org.zenvevex.neshan.helpers;

import android.app.Activity;
import android.content.Intent;

import org.zenvevex.neshan.activities.NotificationsActivity;
import org.zenvevex.neshan.activities.SettingsActivity;

public class ActivityLauncher {

    public static void openSettings(Activity activity, boolean developer) {
        activity.startActivity(new Intent(activity, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_DEVELOPER, developer));
    }

    public static void openNotifications(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationsActivity.class));
    }
}
