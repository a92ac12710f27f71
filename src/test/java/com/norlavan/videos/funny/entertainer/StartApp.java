/*
 * Runs the app the way a launch would: it serves the feed from a data file, passes through the
 * splash screen to MainActivity, waits for the first page or a toast, and prints each row. It also
 * provides waitFor, the polling helper that AppTest uses.
 */
package com.norlavan.videos.funny.entertainer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start command, as the launcher would: mvn -q test -Dtest=StartApp [-Dfeed=FILE] */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Path of the default data file, relative to the working directory.
     */
    static final String VIDEOS = "stubs/feed/videos.txt";

    /**
     * Checks the condition before each sleep. It polls up to 200 times, 50 ms apart (about 10 s),
     * and idles the main looper between polls so posted results can run. It returns silently on
     * timeout, so callers must assert the outcome themselves.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        // The "feed" system property, when set, replaces the default data file.
        HttpServer feed = FeedServer.start(Paths.get(System.getProperty("feed", VIDEOS)));
        try {
            Splash splash = Robolectric.setupActivity(Splash.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // MainActivity is built from the exact intent the splash screen started, as a real
            // launch would deliver it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            // Either rows arrive or a toast appears, such as the connection-failure message.
            waitFor(() -> !MainActivity.data.isEmpty() || ShadowToast.getLatestToast() != null);
            for (int i = 0; i < main.listView.getCount(); i++) {
                Map<?, ?> row = (Map<?, ?>) main.listView.getItemAtPosition(i);
                // Prints the same two fields that the adapter shows for each row.
                System.out.println(row.get("message") + "  " + row.get("created_time"));
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // The server is stopped in finally so the address is freed even if a step throws.
            feed.stop(0);
        }
    }
}
