/*
 * Checks the cut screen end to end on a real ffmpeg clip: after marking 1 s to 3 s, Next writes a
 * 2 s file and opens the preview with it. Also checks that the convert screen's cut button starts
 * the cut screen on the same video and sets the shared child-activity flag.
 */
package evvetix.slow.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.ActivityState;

@RunWith(RobolectricTestRunner.class)
public class CutVideoActivityTest {

    @Test
    public void savesTheMarkedPartAndPreviewsIt() throws Exception {
        // Runs CutTask's background work synchronously; the looper idle below then delivers
        // onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CutVideoActivity activity = ConvertVideoActivityTest.open(CutVideoActivity.class, Clips.make("clip.mp4", 4));
        ConvertVideoActivityTest.mark(activity);
        activity.findViewById(R.id.ivBtnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationPreview.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("ismain", false));
        // The mark of 1 s to 3 s on the 4 s clip leaves 2 s.
        assertEquals(2, Clips.seconds(preview.getStringExtra("VideoPath")), 0.2);
        // The file name is the source name without .mp4, an underscore and the time in
        // milliseconds.
        assertTrue(preview.getStringExtra("VideoPath").contains("/SlowMotionVideos/clip_"));
    }

    @Test
    public void cutButtonOpensCutScreenOnTheSameVideo() throws Exception {
        // A 1 s clip is enough, since nothing is converted here.
        File clip = Clips.make("clip.mp4", 1);
        ConvertVideoActivity activity = ConvertVideoActivityTest.open(ConvertVideoActivity.class, clip);
        activity.findViewById(R.id.cut_video).performClick();
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutVideoActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(clip.getPath(), cut.getStringExtra("VideoPath"));
        assertEquals("clip.mp4", cut.getStringExtra("VideoName"));
        // The flag is a static field, so its value is shared by every screen in the process.
        assertTrue(ActivityState.startedChildActivity);
    }
}
