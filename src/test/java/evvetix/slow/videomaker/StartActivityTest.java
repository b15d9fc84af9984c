/*
 * Drives the app's start and main screens under Robolectric, starting from the launcher intent,
 * and checks what the user sees and what each tap starts. Each test builds fresh activities and
 * reads the intents they started back from the activity shadow, in the order they were started. A
 * local app-list server runs on port 80 only inside a try block and is stopped in finally, so the
 * next test can bind the port again. Permission answers are fed back by hand, the way the platform
 * would deliver them.
 */
package evvetix.slow.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppListServer;
import unnamed.AppItem;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Entries are {name, package, icon url}; SELF carries this app's own package, and the server
     * only answers in JSON when the posted pid matches a catalogue package.
     */
    static final String[] SELF = {"Slow-motion video maker", "evvetix.slow.videomaker", ""};
    static final String[] OTHER = {"Photo editor", "com.example.photo", "http://apps.example/photo.png"};
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksAtOnce() {
        // Runs each AsyncTask's background work at once on the calling thread, so the app list is
        // loaded without the tests waiting on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Also asserts that the launcher intent resolves to StartActivity, so each test starts the app
     * the way the home screen would.
     */
    StartActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    /**
     * Each name is followed by ';', so two items give "A;B;" and a grid with no adapter gives "".
     */
    static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.append(((AppItem) grid.getAdapter().getItem(i)).getName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void launcherShowsAppsOnlineAndNoticeOffline() {
        StartActivity online = launch();
        GridView grid = online.findViewById(R.id.adGrid);
        System.out.println("Start screen shows apps: " + names(grid) + " buttons: "
                + ((Button) online.findViewById(R.id.start)).getText() + ", " + ((Button) online.findViewById(R.id.privacy)).getText());
        // No app-list server is running here, so only the built-in entry for this app is listed.
        assertEquals("Slow-motion video maker;", names(grid));
        assertEquals(View.GONE, online.findViewById(R.id.nointernet).getVisibility());

        // Only activities created after this call see no network; the activity launched above
        // keeps its grid.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity offline = launch();
        TextView notice = offline.findViewById(R.id.nointernet);
        System.out.println("Offline the start screen shows: " + notice.getText());
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertNull(((GridView) offline.findViewById(R.id.adGrid)).getAdapter());
    }

    @Test
    public void buttonsOpenMainScreenAndPrivacyPage() {
        StartActivity activity = launch();
        activity.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.privacy).performClick();
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity in order.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://privacy.example/privacy-policy.html", page.getDataString());
    }

    @Test
    public void mainScreenOpensFoldersAndCreations() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.slow_video).performClick();
        assertEquals(VideoAlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.my_creation).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void servedAppsFollowStaticOnesAndBadAnswerLeavesStaticOnly() throws Exception {
        AppListServer server = new AppListServer(SELF, OTHER);
        try {
            // The static entry comes first and the served one follows it; SELF itself is left out
            // of the served list by the server.
            assertEquals("Slow-motion video maker;Photo editor;", names(launch().findViewById(R.id.adGrid)));
        } finally {
            server.stop();
        }
        // A catalogue without this app's pid is answered in plain text, not JSON.
        server = new AppListServer(OTHER);
        try {
            assertEquals("Slow-motion video maker;", names(launch().findViewById(R.id.adGrid)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void tapOpensMarketLinkOrElseStorePage() throws Exception {
        AppListServer server = new AppListServer(SELF, OTHER);
        StartActivity activity;
        try {
            // The server can be stopped right after launch because the list is fetched during
            // setup.
            activity = launch();
        } finally {
            server.stop();
        }
        GridView grid = activity.findViewById(R.id.adGrid);
        // Position 1 is the served "Photo editor" entry, since position 0 holds the static entry.
        grid.performItemClick(null, 1, 1);
        // Activity checking is off by default, so the market intent is recorded even though
        // nothing handles it.
        assertEquals("market://details?id=com.example.photo", shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException; only the https filter is registered, so the market link fails
        // and the store page is started instead.
        shadowOf(app).checkActivities(true);
        grid.performItemClick(null, 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photo",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    static void answer(StartActivity activity, int result) {
        // As the platform does when it hands on the user's answer.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // The request code 112 and the permission must match what the activity asked for, as the
        // test below asserts.
        activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    @Test
    public void storagePermissionIsAskedUntilGranted() {
        StartActivity activity = launch();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(112, first.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, first.requestedPermissions[0]);

        answer(activity, PackageManager.PERMISSION_DENIED);
        PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, second);
        assertEquals(112, second.requestCode);

        // Grants the permission in the shadow application as well, so any permission check the
        // activity makes also finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // assertSame shows that no new request was made once the permission was granted.
        assertSame(second, shadowOf(activity).getLastRequestedPermission());
    }
}
