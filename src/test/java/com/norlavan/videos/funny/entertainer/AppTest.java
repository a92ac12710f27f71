/*
 * Runs the app under Robolectric against a local feed server that is started before each test and
 * stopped after it. Helpers drive the main looper and read the shadow alarm, notification and
 * toast state. The tests cover the splash hand-off, paging to the last page, row taps, a server
 * that is down, and the notification check broadcasts.
 */
package com.norlavan.videos.funny.entertainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * One Application context is shared by the helpers, so preferences, alarms and notifications
     * are all read from the same place.
     */
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer feed;

    /**
     * A fresh server is started for each test. Stopping it in stopFeed frees the address so the
     * next test can bind it again.
     */
    @Before
    public void startFeed() throws Exception {
        feed = FeedServer.start(Paths.get(StartApp.VIDEOS));
    }

    @After
    public void stopFeed() {
        feed.stop(0);
    }

    /**
     * Runs every task posted to the main looper, such as results that background work delivers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the first page has filled data. waitFor gives up quietly after about 10 s, so a
     * load that never arrives surfaces as a failed assertion later.
     */
    MainActivity open() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        StartApp.waitFor(() -> !MainActivity.data.isEmpty());
        return main;
    }

    /**
     * Each row item is the HashMap from data that the adapter shows.
     */
    static Object message(MainActivity main, int position) {
        return ((Map<?, ?>) main.listView.getItemAtPosition(position)).get("message");
    }

    /**
     * A PopupMenu is used only to get a Menu instance. The menu is rebuilt on each call, so its
     * checked state reflects the preferences at that moment.
     */
    static Menu optionsMenu(MainActivity main) {
        Menu menu = new PopupMenu(main, main.listView).getMenu();
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Returns the next alarm scheduled on the shadow AlarmManager, or null if there is none.
     */
    ShadowAlarmManager.ScheduledAlarm nextCheck() {
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * commit writes the flag and the latest id before the broadcast, so the receiver sees the new
     * values.
     */
    void check(boolean flag, String latestId) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("Notification_flag", flag).putString("latest_id", latestId).commit();
        app.sendBroadcast(new Intent(app, NotificationBroadCastReciever.class).setAction("OpenNotification"));
    }

    @Test
    public void splashStartsMainActivity() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstPageIsListedAndItsFirstIdSaved() throws Exception {
        MainActivity main = open();
        // Positions 0 to 4 are the five videos on page 1, newest first.
        assertEquals("Cat meets cucumber", message(main, 0));
        assertEquals("Parrot sings along", message(main, 4));
        // "108" is the id of the newest video, the first row.
        assertEquals("108", PreferenceManager.getDefaultSharedPreferences(main).getString("latest_id", ""));
    }

    @Test
    public void reachingTheEndAppendsPagesUntilTheLast() throws Exception {
        MainActivity main = open();
        // Each poll selects the last row, which fires onScroll and requests the next page. With 8
        // videos, page 1 holds 5, page 2 holds 3 and page 3 reports no data, which clears
        // more_pages.
        StartApp.waitFor(() -> {
            main.listView.setSelection(MainActivity.data.size() - 1);
            return !MainActivity.more_pages;
        });
        assertEquals(8, MainActivity.data.size());
        assertEquals("Hamster wheel race", message(main, 7));
        assertEquals("No More Videos Available", ShadowToast.getTextOfLatestToast());

        // After the last page, scrolling away and back to the end must not start another task, so
        // loading stays FINISHED.
        main.listView.setSelection(0);
        idle();
        main.listView.setSelection(7);
        idle();
        assertEquals(AsyncTask.Status.FINISHED, main.loading.getStatus());
    }

    @Test
    public void tapOpensTheVideosLink() throws Exception {
        MainActivity main = open();
        // Position 1 is the second-newest video, id 107.
        main.listView.performItemClick(null, 1, 1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://apps.videofeed.example/107.mp4", view.getDataString());
    }

    @Test
    public void feedDownShowsCouldNotConnect() throws Exception {
        // The server is stopped before the activity is created, so the first request fails.
        feed.stop(0);
        Robolectric.setupActivity(MainActivity.class);
        StartApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningNotificationsOnStoresTheFlagAndSchedulesACheck() throws Exception {
        MainActivity main = open();
        // The item starts unchecked because "Notification_flag" has not been set and defaults to
        // false.
        assertFalse(optionsMenu(main).getItem(0).isChecked());
        // Selecting the item checks it, stores the flag and broadcasts SetNotificationActive. The
        // test then expects a toast and an alarm whose intent has the OpenNotification action.
        main.onOptionsItemSelected(optionsMenu(main).getItem(0));
        idle();

        assertTrue(optionsMenu(main).getItem(0).isChecked());
        assertEquals("Notification Is Active Now", ShadowToast.getTextOfLatestToast());
        assertEquals("OpenNotification", shadowOf(nextCheck().operation).getSavedIntent().getAction());
    }

    @Test
    public void checkWithNewVideosPostsTheirCount() throws Exception {
        // With 106 stored as the latest id, the newer videos are 108 and 107, so the expected
        // count is 2.
        check(true, "106");
        StartApp.waitFor(() -> !notifications().isEmpty());
        Notification notification = notifications().get(0);
        TextView count = notification.contentView.apply(app, null).findViewById(R.id.total_update);
        assertEquals("2", count.getText().toString());
        assertEquals(Splash.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void checkWithoutNewVideosStillSchedulesTheNext() throws Exception {
        // 108 is already the newest id, so no video is new.
        check(true, "108");
        StartApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Updates Available", ShadowToast.getTextOfLatestToast());
        assertTrue(notifications().isEmpty());
        assertNotNull(nextCheck());
    }

    @Test
    public void checkWithTheFlagOffPostsNothing() throws Exception {
        check(false, "106");
        // Nothing is posted when the flag is off, so this wait runs its full 200 polls. That gives
        // the receiver time to act before the test asserts that nothing appeared.
        StartApp.waitFor(() -> !notifications().isEmpty());
        assertTrue(notifications().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }
}
