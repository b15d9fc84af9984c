/*
 * Exercises the saved-videos list and the preview screen under Robolectric, using empty files in
 * the SlowMotionVideos folder. saved creates a file, creations and preview launch the screens, and
 * text reads a label. The tests cover listing and opening a video, playing and seeking, deleting
 * the file and its media store row, sharing through a chooser, and where back leads for each value
 * of ismain.
 */
package evvetix.slow.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * This is the folder that MyCreation and the output paths name with Folder_Name.
     */
    File folder = new File(Environment.getExternalStorageDirectory(), "SlowMotionVideos");

    /**
     * An empty file is enough for the list, which checks only names; the preview's player gets its
     * length from Clips.prepare instead.
     */
    File saved(String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        return file;
    }

    static MyCreation creations() {
        return Robolectric.buildActivity(MyCreation.class).setup().get();
    }

    static MyCreationPreview preview(File video, boolean fromMain) {
        Intent intent = new Intent().putExtra("VideoPath", video.getPath()).putExtra("VideoName", video.getName())
                .putExtra("ismain", fromMain);
        return Robolectric.buildActivity(MyCreationPreview.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedVideosAreListedAndOpenThePreview() throws Exception {
        // Before the folder exists, listFiles returns null and the list stays empty.
        assertEquals(0, ((ListView) creations().findViewById(R.id.listview)).getCount());
        folder.mkdirs();
        // An existing but empty folder also gives no rows.
        assertEquals(0, ((ListView) creations().findViewById(R.id.listview)).getCount());
        File first = saved("a.mp4");
        saved("b.mp4");
        // The .txt file is filtered out, leaving two rows.
        saved("notes.txt");
        MyCreation activity = creations();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        // listFiles has no fixed order, so the row holding a.mp4 is looked up first.
        int row = list.getItemAtPosition(0).equals("a.mp4") ? 0 : 1;
        list.performItemClick(null, row, row);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(first.getPath(), preview.getStringExtra("VideoPath"));
        assertEquals("a.mp4", preview.getStringExtra("VideoName"));
        // The default of true proves that the extra was really set to false.
        assertFalse(preview.getBooleanExtra("ismain", true));
    }

    @Test
    public void previewPlaysPausesAndSeeks() throws Exception {
        MyCreationPreview activity = preview(saved("a.mp4"), true);
        VideoView video = activity.findViewById(R.id.videoView);
        // Registers a 4000 ms length for this path with the shadow player and fires onPrepared.
        Clips.prepare(video, 4000);
        SeekBar seekBar = activity.findViewById(R.id.sbVideo);
        assertEquals(4000, seekBar.getMax());
        // 4000 ms shows as 00:04 in the minutes and seconds format.
        assertEquals("00:04", text(activity, R.id.right_pointer));

        ImageButton play = activity.findViewById(R.id.btnplay);
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // A tap at three quarters of the width is about 3000 ms of 4000, so the check below leaves
        // room for the bar's padding.
        Clips.touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() * 3 / 4f);
        Clips.touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() * 3 / 4f);
        assertTrue(seekBar.getProgress() > 2000);
        // Moving the bar seeks the video to the same position.
        assertEquals(seekBar.getProgress(), video.getCurrentPosition());
        assertEquals(MyCreationPreview.formatTime(seekBar.getProgress()), text(activity, R.id.left_pointer));
    }

    @Test
    public void deleteRemovesFileAndMediaStoreRow() throws Exception {
        File video = saved("a.mp4");
        // The delete test expects this media store row to be gone afterwards, together with the
        // file.
        VideoListsTest.mediaStore(new String[]{video.getPath(), "1"});
        preview(video, true).findViewById(R.id.btn_delete).performClick();
        assertFalse(video.exists());
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void shareOffersTheVideoFile() throws Exception {
        File video = saved("a.mp4");
        MyCreationPreview activity = preview(video, true);
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backReturnsToMainScreenOrMyCreations() throws Exception {
        // ismain true leads back to the main screen and false to the saved-videos list.
        for (boolean fromMain : new boolean[]{true, false}) {
            // saved reuses a.mp4 when it already exists, since createNewFile leaves an existing
            // file alone.
            MyCreationPreview activity = preview(saved("a.mp4"), fromMain);
            activity.onBackPressed();
            assertEquals((fromMain ? MainActivity.class : MyCreation.class).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
