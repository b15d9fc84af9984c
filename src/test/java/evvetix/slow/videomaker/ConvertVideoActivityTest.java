/*
 * Runs ConvertVideoActivity under Robolectric on a real 4 s clip made by ffmpeg. open launches the
 * screen and fakes the player's prepare, mark drags the thumbs to 1 s and 3 s, and convert presses
 * Next with exit blocked and returns the next started intent. The tests check the marked range,
 * the output length at each speed with and without sound, playback stopping at the right thumb,
 * and the time formatters.
 */
package evvetix.slow.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ConvertVideoActivityTest {
    File clip;

    @Before
    public void makeClip() throws Exception {
        // Runs each AsyncTask's background work at once on the calling thread; onPostExecute still
        // goes through the main looper, which is why the tests idle it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Needs ffmpeg and ffprobe on the host path.
        clip = Clips.make("clip.mp4", 4);
    }

    static <T extends ConvertVideoActivity> T open(Class<T> screen, File clip) throws Exception {
        Intent intent = new Intent().putExtra("VideoPath", clip.getPath()).putExtra("VideoName", "clip.mp4");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Fires onPrepared with 4000 ms, which sets up the bar and the trim range that the tests
        // read.
        Clips.prepare((VideoView) activity.findViewById(R.id.videoView), 4000);
        return activity;
    }

    /** Marks 1 s to 3 s with the thumbs. */
    static void mark(ConvertVideoActivity activity) {
        VideoSliceSeekBar bar = activity.findViewById(R.id.seek_bar);
        Clips.drag(bar, 4000, 0, 1000);
        // The right thumb starts at the clip end, 4000, and moves to 3000.
        Clips.drag(bar, 4000, 4000, 3000);
    }

    /** Presses Next and runs ConvertTask; its System.exit(0) at the end is refused. */
    static Intent convert(ConvertVideoActivity activity) {
        // Allows every permission except exit, so the screen's System.exit becomes a
        // SecurityException that the catch checks.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.ivBtnNext).performClick();
            // Idling runs onPostExecute; the exit ends the idle, so the preview intent must
            // already be recorded before it.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Clearing the manager keeps later tests free to exit.
            System.setSecurityManager(null);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void preparedClipIsMarkedWhole() throws Exception {
        ConvertVideoActivity activity = open(ConvertVideoActivity.class, clip);
        VideoSliceSeekBar bar = activity.findViewById(R.id.seek_bar);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(4000, bar.getRightProgress());
        assertEquals(0, activity.trimRange.getStart());
        assertEquals(4000, activity.trimRange.getEnd());
        mark(activity);
        // A 40 ms tolerance absorbs the pixel-to-progress rounding of the drag.
        assertEquals(1000, activity.trimRange.getStart(), 40);
        assertEquals(3000, activity.trimRange.getEnd(), 40);
        assertEquals("00:00:01", ((TextView) activity.findViewById(R.id.left_pointer)).getText().toString());
        assertEquals("00:00:03", ((TextView) activity.findViewById(R.id.right_pointer)).getText().toString());
    }

    @Test
    public void nextSlowsTheMarkedPartAtTheChosenSpeedWithAndWithoutSound() throws Exception {
        // A fresh screen is opened for each of the four speed and sound combinations.
        for (int speed : new int[]{3, 1}) for (boolean sound : new boolean[]{true, false}) {
            ConvertVideoActivity activity = open(ConvertVideoActivity.class, clip);
            mark(activity);
            ((Spinner) activity.findViewById(R.id.spinner)).setSelection(speed - 1);
            ((CheckBox) activity.findViewById(R.id.cb_audio)).setChecked(sound);
            Intent preview = convert(activity);
            assertEquals(MyCreationPreview.class.getName(), preview.getComponent().getClassName());
            assertTrue(preview.getBooleanExtra("ismain", false));
            String output = preview.getStringExtra("VideoPath");
            assertEquals(new File(Environment.getExternalStorageDirectory(), "SlowMotionVideos").getPath(), new File(output).getParent());
            // 1 s as it was, 2 s at the speed, 1 s as it was; kept sound lasts as long.
            assertEquals(2 + 2 * speed, Clips.seconds(output), 0.3);
            assertEquals(sound ? 2 + 2 * speed : 0, Clips.audioSeconds(output), 0.3);
        }
    }

    @Test
    public void playStopsAtTheRightThumb() throws Exception {
        ConvertVideoActivity activity = open(ConvertVideoActivity.class, clip);
        mark(activity);
        VideoView video = activity.findViewById(R.id.videoView);
        ImageButton play = activity.findViewById(R.id.btnplay);
        play.performClick();
        assertTrue(video.isPlaying());
        // Play starts from the left thumb.
        assertEquals(activity.trimRange.getStart(), video.getCurrentPosition());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // While the position stays inside the slice, running the posted checks leaves playback on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        video.seekTo(activity.trimRange.getEnd());
        // After a seek to the right thumb, 50 ms of looper time lets the screen's check stop
        // playback and restore the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void formatTimeRules() {
        // 3725000 ms is 1 h 2 min 5 s; unpadded output keeps two digits only for the seconds.
        assertEquals("01:02:05", ConvertVideoActivity.formatTime(3725000, true));
        assertEquals("1:2:05", ConvertVideoActivity.formatTime(3725000, false));
        // 9999 ms shows as 9 s, because the fraction is dropped rather than rounded.
        assertEquals("00:00:09", ConvertVideoActivity.formatTime(9999, true));
        assertEquals("02:05", MyCreationPreview.formatTime(125000));
        // 3700000 ms is 61 min 40 s; minutes are not carried into hours.
        assertEquals("61:40", MyCreationPreview.formatTime(3700000));
    }
}
