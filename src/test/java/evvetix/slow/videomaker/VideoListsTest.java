package evvetix.slow.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    /** Registers the media store stand-in with rows of {path, date taken}. */
    static void mediaStore(String[]... videos) {
        // The provider is registered under the "media" authority, so the app's queries on
        // MediaStore video URIs reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (String[] video : videos) {
            ContentValues row = new ContentValues();
            row.put("_data", video[0]);
            row.put("datetaken", video[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    @Before
    public void fillMediaStore() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Camera holds two videos taken at 1 and 2, and Movies holds one taken at 3.
        mediaStore(new String[]{"/sdcard/DCIM/Camera/a.mp4", "1"}, new String[]{"/sdcard/DCIM/Camera/b.mp4", "2"},
                new String[]{"/sdcard/Movies/c.mp4", "3"});
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void foldersShowNameAndCountAndOpenTheVideoList() {
        VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.listview);
        // The three videos fall into two folders.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list), camera = list.getAdapter().getView(1, null, list);
        // Movies comes first because its video has the latest datetaken, 3, against Camera's 1 and
        // 2.
        assertEquals("Movies 1", text(newest, R.id.name) + " " + text(newest, R.id.count));
        assertEquals("Camera 2", text(camera, R.id.name) + " " + text(camera, R.id.count));
        // The click goes to the row view itself rather than the AdapterView, so the row's own
        // click handling must start the list.
        camera.performClick();
        assertEquals(SelectVideoListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridShowsEveryVideoAndOpensTheConverter() {
        SelectVideoListActivity activity = Robolectric.buildActivity(SelectVideoListActivity.class).setup().get();
        // Setting up the grid screen also creates the SlowMotionVideos folder on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SlowMotionVideos").isDirectory());
        AdapterView<?> grid = activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // The test fails if the activity leaves the media store cursor open.
        assertTrue(MediaStoreProvider.lastQuery.isClosed());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("c.mp4", text(cell, R.id.name));
        cell.performClick();
        Intent converter = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConvertVideoActivity.class.getName(), converter.getComponent().getClassName());
        // The converter receives the full path and the display name as separate extras.
        assertEquals("/sdcard/Movies/c.mp4", converter.getStringExtra("VideoPath"));
        assertEquals("c.mp4", converter.getStringExtra("VideoName"));
    }
}
