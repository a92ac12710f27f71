package com.example.helping;

public class Share_Preferences {

    Boolean Notification_flag;

    public void Set_Notification_flag(boolean s){
        Notification_flag=s;
    }

}
