package evvetix.slow.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test clips made with ffmpeg, read with ffprobe, and the player and touch events around them. */
final class Clips {

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        // Stdout is read to its end before waitFor, so a full pipe cannot stall the process.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }

    /** A clip of the given seconds with a picture and a tone, in external storage. */
    static File make(String name, int seconds) throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), name);
        // A test picture of 160x120 at 15 fps and a sine tone of the same length, so picture and
        // sound last equally.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-pix_fmt", "yuv420p", clip.getPath());
        return clip;
    }

    static double seconds(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    /** Length of the sound, 0 for none. */
    static double audioSeconds(String path) throws Exception {
        String out = run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=duration", "-of", "csv=p=0", path);
        // ffprobe prints nothing when there is no audio stream.
        return out.isEmpty() ? 0 : Double.parseDouble(out);
    }

    /** What the player tells the VideoView's listener once the clip is prepared. */
    static void prepare(VideoView view, int duration) throws Exception {
        String path = shadowOf(view).getVideoPath();
        // The shadow player needs media info for this path before setDataSource and prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(view).setDuration(duration);
        shadowOf(view).getOnPreparedListener().onPrepared(player);
    }

    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Touches are at mid height. Only x matters to the views used here.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /** Drags a VideoSliceSeekBar thumb from one progress to another, ms on a bar of max ms. */
    static void drag(VideoSliceSeekBar bar, int max, int from, int to) {
        // Uses the same radius and span as VideoSliceSeekBar. E.g. density 1, width 1000, 1000 of
        // 4000: 12 + 1000 * 976 / 4000 = 256.
        float radius = 12 * bar.getResources().getDisplayMetrics().density, span = bar.getWidth() - 2 * radius;
        touch(bar, MotionEvent.ACTION_DOWN, radius + from * span / max);
        touch(bar, MotionEvent.ACTION_MOVE, radius + to * span / max);
        touch(bar, MotionEvent.ACTION_UP, radius + to * span / max);
    }
}
