/*
 * Saves the notification on/off choice both in a field and in the default shared preferences under
 * Notification_flag, the key the notification receiver reads before checking for updates.
 */
package com.example.helping;

import android.content.Context;
import android.preference.PreferenceManager;

public class Share_Preferences {

    Boolean Notification_flag;
    Context context;

    public Share_Preferences(Context context) {
        this.context = context;
    }

    public void Set_Notification_flag(boolean flag){
        Notification_flag=flag;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("Notification_flag", flag).commit();
    }

}
