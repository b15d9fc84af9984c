/*
 * Lays out a 424 by 48 pixel slice bar with a range of 0 to 400 and a minimum gap of 50. Every
 * listener call is logged as "selectedThumb:left-right". The tests check how drags are clamped and
 * that the play-position marker is drawn and then cleared.
 */
package evvetix.slow.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarTest {
    VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
    ArrayList<String> heard = new ArrayList<String>();

    @Before
    public void layOut() {
        // Exact measure specs fix the width at 424 pixels, and the mapping from progress to pixels
        // depends on that width.
        bar.measure(View.MeasureSpec.makeMeasureSpec(424, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 424, 48);
        bar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            public void onSeekBarValueChanged(int leftThumb, int rightThumb) {
                heard.add(bar.getSelectedThumb() + ":" + leftThumb + "-" + rightThumb);
            }
        });
        bar.setMaxValue(400);
        bar.setLeftProgress(0);
        bar.setRightProgress(400);
        bar.setProgressMinDiff(50);
    }

    @Test
    public void thumbsAreDraggedApartWithinTheBar() {
        Clips.drag(bar, 400, 0, 100);
        Clips.drag(bar, 400, 400, 300);
        Clips.drag(bar, 400, 100, 290);
        Clips.drag(bar, 400, 300, 500);
        Clips.drag(bar, 400, 400, 120);
        // The two thumb-0 entries come before any drag. The left thumb dragged to 290 stops at
        // 250, 50 below the right thumb at 300. The right thumb pushed to 500 stops at the
        // maximum, 400, and dragged down to 120 stops at 300, 50 above the left thumb.
        assertEquals("[0:0-0, 0:0-400, 1:100-400, 2:100-300, 1:250-300, 2:250-400, 2:250-300]", heard.toString());
        assertEquals(0, bar.getSelectedThumb());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playProgressIsMarkedUntilRemoved() {
        Bitmap bitmap = Bitmap.createBitmap(424, 48, Bitmap.Config.ARGB_8888);
        bar.updatePlayProgress(200);
        bar.draw(new Canvas(bitmap));
        // A progress of 200 of 400 is halfway, and x 212 is half of the 424-pixel width.
        assertEquals(Color.RED, bitmap.getPixel(212, 2));
        bar.removePlayProgress();
        // Clearing the bitmap stops a red pixel from the first draw surviving into the second
        // check.
        bitmap.eraseColor(Color.TRANSPARENT);
        bar.draw(new Canvas(bitmap));
        assertNotEquals(Color.RED, bitmap.getPixel(212, 2));
    }
}
