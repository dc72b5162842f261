/*
 * Runs the app's update check against a local HTTP server from UpdateServer, which answers from a
 * temporary file of version lines. The http proxy system properties point the app's requests at
 * that server, and they are cleared afterwards. Each test writes the file's answer, launches the
 * main screen, and checks the stored preferences (date, latest_app_version, unit, unit_changed),
 * whether the please-update screen opens, and the text of the ad view.
 */
package com.jaltanex.personalfinance;

import static com.jaltanex.personalfinance.Screens.*;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.utility.MyDate;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import updateserver.UpdateServer;

/** The update check against the update server's stand-in, and the please-update screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * The server and its answer file, made before each test and stopped or left behind after it.
     */
    private HttpServer server;
    private File answers;
    private SharedPreferences preferences;
    /**
     * The last-check date written before each launch; the no-answer test expects it to stay
     * unchanged.
     */
    private String four_days_ago;

    /** The stand-in on a loopback port; the app's fixed address reaches it through the JVM's proxy setting. */
    @Before
    public void start_server() throws Exception {
        // The update check then runs on the calling thread, so its results are stored before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        answers = File.createTempFile("versions", ".txt");
        // Port 0 lets the system choose a free port; the port actually bound is read back from
        // getAddress.
        server = UpdateServer.start(0, answers.toPath());
        // Plain http connections now go through the loopback server; @After clears both properties
        // so later tests connect normally.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        preferences = PreferenceManager.getDefaultSharedPreferences(app());
        Calendar today = Calendar.getInstance();
        four_days_ago = String.valueOf(MyDate.get_epoch_time(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH) - 4));
        preferences.edit().putString("date", four_days_ago).commit();
    }

    @After
    public void stop_server() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private static String ad_text(Activity main) {
        // The ad view's first child is the text view that names the ad unit in use.
        return ((TextView) ((LinearLayout) main.findViewById(R.id.ad_view_linearLayout)).getChildAt(0)).getText().toString();
    }

    @Test
    public void a_mandatory_newer_version_opens_please_update_and_a_new_ad_unit_is_used_next_start() throws Exception {
        // One line per package: package name, a space, then version, ad unit and flag joined by
        // '#', each stored in its own preference below.
        Files.write(answers.toPath(), List.of("com.jaltanex.personalfinance 1.5#unit-from-server#y"));
        Activity main = launch();
        assertEquals("1.5", preferences.getString("latest_app_version", ""));
        assertEquals("unit-from-server", preferences.getString("unit", ""));
        assertEquals("y", preferences.getString("unit_changed", ""));

        // The "y" answer with a newer version opens the please-update screen from the main screen.
        PleaseUpdateActivity please_update = next(main, PleaseUpdateActivity.class);
        // With activity checking on, the store intent resolves to nothing, and the screen must
        // still stay open instead of finishing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(please_update, R.id.to_update_textView);
        assertFalse(please_update.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(please_update, R.id.to_update_textView);
        Intent store = shadowOf(please_update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jaltanex.personalfinance", store.getDataString());

        // The next launch uses the stored unit for the ad and shows the update toast.
        main = launch();
        assertEquals("Ad: unit-from-server", ad_text(main));
        assertEquals("There is an update for this app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a_newer_version_without_y_only_stores_the_date() throws Exception {
        // The same unit as the built-in resource with flag "n": no screen opens, and the stored
        // date moves up to the time of the check.
        String ad_unit = app().getString(R.string.banner_ad_unit_id);
        Files.write(answers.toPath(), List.of("com.jaltanex.personalfinance 1.5#" + ad_unit + "#n"));
        long before = System.currentTimeMillis();
        Activity main = launch();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(Long.parseLong(preferences.getString("date", "")) >= before);
        assertEquals("1.5", preferences.getString("latest_app_version", ""));
        assertEquals("n", preferences.getString("unit_changed", ""));
        assertEquals("Ad: " + ad_unit, ad_text(main));
    }

    @Test
    public void no_answer_from_the_server_changes_nothing() throws Exception {
        // An empty answer file leaves the date as it was and the latest version at "1.3".
        launch();
        assertEquals(four_days_ago, preferences.getString("date", ""));
        assertEquals("1.3", preferences.getString("latest_app_version", ""));
    }

    @Test
    public void a_restart_shows_the_ad_unit_stored_meanwhile() throws Exception {
        Activity main = launch();
        // Stored after launch, so only the restart can pick it up; one child afterwards shows the
        // ad view was replaced, not added to.
        preferences.edit().putString("unit", "unit-from-server").putString("unit_changed", "y").commit();
        getInstrumentation().callActivityOnPause(main);
        getInstrumentation().callActivityOnStop(main);
        getInstrumentation().callActivityOnRestart(main);
        getInstrumentation().callActivityOnStart(main);
        getInstrumentation().callActivityOnResume(main);
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.ad_view_linearLayout)).getChildCount());
        assertEquals("Ad: unit-from-server", ad_text(main));
    }
}
