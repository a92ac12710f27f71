/*
 * Lists the video feed in a ListView and loads it one page at a time: one Zaid_Async run starts in
 * onCreate, and another starts each time the user scrolls to the last row. Tapping a row opens its
 * "link" value with an ACTION_VIEW intent. The options menu holds a single checkable item that
 * mirrors the stored notification flag. When that item becomes checked, the activity broadcasts to
 * NotificationBroadCastReciever.
 */
package com.norlavan.videos.funny.entertainer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.adapter.Zaib_Adapter;
import com.example.async.Zaid_Async;
import com.example.helping.Ads_Interstitial;
import com.example.helping.Share_Preferences;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {

    /**
     * These fields are static so code outside this activity, such as the loading task and the
     * tests, can read and update them.
     */
    public static int pageNumber = 1;
    public static boolean more_pages = true;
    public static ArrayList<HashMap<String, String>> data = new ArrayList<>();
    public static Zaib_Adapter adapter;

    ListView listView;
    Zaid_Async loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static fields outlive an activity instance, so a new activity resets them here and
        // starts again from page 1 with an empty list.
        pageNumber = 1;
        more_pages = true;
        data = new ArrayList<>();
        listView = new ListView(this);
        setContentView(listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A load starts only while pages remain, the list is not empty, the last row is
                // visible and the previous task has finished. For example, with 5 rows, the first
                // visible row at index 2 and 3 rows visible, 2 + 3 >= 5, so the next page is
                // requested.
                if (more_pages && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && loading.getStatus() == AsyncTask.Status.FINISHED) {
                    loading = new Zaid_Async(MainActivity.this, listView);
                    loading.execute();
                }
            }
        });

        // The row position indexes straight into data, so rows must stay in the same order as
        // data.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(position).get("link")))));

        loading = new Zaid_Async(this, listView);
        loading.execute();
        new Ads_Interstitial(this).Load_Interstitial_Ad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The checked state is read from "Notification_flag" each time the menu is built, with
        // unchecked as the default.
        menu.add(R.string.notify_me).setCheckable(true).setChecked(
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Notification_flag", false));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is toggled first, so the flag that gets stored and tested below is the new
        // state.
        item.setChecked(!item.isChecked());
        new Share_Preferences(this).Set_Notification_flag(item.isChecked());
        if (item.isChecked()) {
            sendBroadcast(new Intent(this, NotificationBroadCastReciever.class).setAction("SetNotificationActive"));
        }
        return true;
    }
}
