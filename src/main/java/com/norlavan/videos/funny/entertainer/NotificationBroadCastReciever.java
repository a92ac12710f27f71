/*
 * Runs a repeating check for new feed videos and posts a notification when any are found. The
 * SetNotificationActive action schedules an immediate alarm, whose broadcast returns here as
 * OpenNotification. That action, if the saved Notification_flag is true, keeps the broadcast alive
 * with goAsync and runs Zaid_Check_Update. The task fetches the first feed page, schedules the
 * next alarm two hours ahead, counts the entries before the stored latest_id and passes the count
 * to Notify. The fields context, videos_counter and pendingResult are shared between onReceive,
 * the task and the notification methods.
 */
package com.norlavan.videos.funny.entertainer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.helping.JsonClass;

import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationBroadCastReciever extends BroadcastReceiver {


    Context context;
    Notification notification;
    NotificationManager notificationManager;
    int videos_counter = 0;
    HashMap<String, String> map;
    SharedPreferences sharedPreferences;
    String latest_id;
    PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        if (intent.getAction().equalsIgnoreCase("SetNotificationActive")) {
            Toast.makeText(context, "Notification Is Active Now", 2000).show();
            // Zero hours and zero minutes put the alarm at the current time, so the first check
            // fires almost at once.
            Schedule_Alarm(0, 0);
        }

        if (intent.getAction().equalsIgnoreCase("OpenNotification")) {
            sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            boolean Notification_flag_checkBoxValue =
                    sharedPreferences.getBoolean("Notification_flag", false);
            // When the flag is off, no check runs and no further alarm is scheduled, because
            // rescheduling only happens in the task's onPostExecute.
            if (Notification_flag_checkBoxValue) {
                // goAsync lets the broadcast outlive onReceive; it must be finished, which the
                // task does at the end of onPostExecute.
                pendingResult = goAsync();
                new Zaid_Check_Update().execute();
            }
        }
    }


    private void Schedule_Alarm(int hrs, int mins) {

        System.out.println("ok here" + hrs + "mint:" + mins);
        // The delay is in milliseconds, so 2 hours and 0 minutes gives (2*3600 + 0)*1000 =
        // 7,200,000 ms after now.
        long time = new GregorianCalendar().getTimeInMillis() + (hrs * 60 * 60 + mins * 60) * 1000;
        Intent alarmIntent = new Intent(context, NotificationBroadCastReciever.class);
        alarmIntent.setAction("OpenNotification");

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so a new alarm replaces any pending one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        System.out.println("last" + hrs + "mint:" + mins);

    }

    private void startNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification(R.drawable.ic_launcher, null, System.currentTimeMillis());

        RemoteViews notificationView =
                new RemoteViews(context.getPackageName(), R.layout.mynotification);

        Intent notificationIntent = new Intent(context, Splash.class);

        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // The notification uses a custom layout; tapping it opens Splash, and FLAG_AUTO_CANCEL
        // then removes it.
        notification.contentView = notificationView;
        notification.contentIntent = pendingNotificationIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationView.setTextViewText(R.id.total_update, "" + videos_counter);
        
        // A fixed id of 1 means a newer notification replaces an earlier one.
        notificationManager.notify(1, notification);
    }


    public void Notify() {

        if (videos_counter > 0) {
            Toast.makeText(context, "New Updates Available", Toast.LENGTH_LONG).show();
            startNotification();
            // Reset after notifying so the next count starts from zero.
            videos_counter = 0;
        } else {
            Toast.makeText(context, "No Updates Available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads and writes the outer receiver's fields; because this class declares its own context
     * field, which hides the outer one, the outer context is named explicitly below.
     */
    public class Zaid_Check_Update extends AsyncTask<String, Void, JSONObject> {
        ProgressDialog dialog;
        Context context;
        ListView listView;

        public Zaid_Check_Update() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            JsonClass j = new JsonClass();
            String url = "http://apps.videofeed.example/feed/html/video_list.html";

            return j.Getresponse(url);

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            super.onPostExecute(result);
            // Scheduled before the result is examined, so the two-hour cycle continues even when
            // the fetch or the parsing fails.
            Schedule_Alarm(2, 0);

            if (result != null) {

                try {
                    JSONObject jsonObject = result.getJSONObject("result");

                    if (jsonObject.getString("status").equals("true")) {

                        JSONArray array = jsonObject.getJSONArray("data");

                        // count entries newer than the last stored id
                        for (int x = 0; x < array.length(); x++) {

                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("id", array.getJSONObject(x).getString("id"));
                            map.put("message", array.getJSONObject(x).getString("message"));
                            map.put("image", array.getJSONObject(x).getString("image"));
                            map.put("link", array.getJSONObject(x).getString("link"));
                            map.put("source", array.getJSONObject(x).getString("source"));
                            map.put("created_time", array.getJSONObject(x).getString("created_time"));


                            // Stops at the first entry whose id matches the stored latest_id,
                            // ignoring case; if the third entry matches, the counter ends at 2,
                            // and with no match every entry counts.
                            if (Check_Id().equalsIgnoreCase(map.get("id")))
                                break;
                            else
                                videos_counter++;
                        }

                        // Called even when the count is zero, in which case it shows the
                        // no-updates message.
                        Notify();
                    } else {
                        Toast.makeText(NotificationBroadCastReciever.this.context, "No More Videos Available", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(NotificationBroadCastReciever.this.context, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
            }
            // Reached after both branches, since parsing errors are caught above, so the broadcast
            // held by goAsync is released here.
            pendingResult.finish();
        }
    }

    /**
     * Returns the latest_id saved by Zaid_Async when page 1 loads, or an empty string if none has
     * been saved yet.
     */
    public String Check_Id() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("latest_id", "");
    }

    private void savePreferences(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
