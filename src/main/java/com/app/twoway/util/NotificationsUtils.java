package com.app.twoway.util;

import androidx.core.app.NotificationManagerCompat;

import com.app.twoway.TwoWayApp;

public class NotificationsUtils {

    /**
     * Whether the user allows this app's notifications in the system settings.
     */
    public static boolean isNotificationEnabled() {
        // Reads the setting anew on every call, so nothing here goes stale.
        return NotificationManagerCompat.from(TwoWayApp.getAppContext()).areNotificationsEnabled();
    }
}
