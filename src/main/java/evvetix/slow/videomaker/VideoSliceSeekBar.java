/*
 * Draws a track over 0..maxValue with a highlighted slice between two touch-dragged thumbs and an
 * optional red play mark. A down touch picks a thumb, and moves turn x back into progress through
 * the two clamping thumb setters. Both setters call notifyChange, which reports both thumbs to the
 * listener and redraws. The thumbs stay inside 0..maxValue and at least progressMinDiff apart,
 * each clamped against the other's current value. The play mark and touch blocking are set from
 * outside and affect only drawing and touch.
 */
package evvetix.slow.videomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..maxValue with two thumbs dragged by touch that mark a slice, and a mark for the
 * play position.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void onSeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, also used as the margin at each end so that thumbs at 0 and maxValue are
     * drawn whole.
     */
    private final float thumbRadius = 12 * getResources().getDisplayMetrics().density;
    private SeekBarChangeListener listener;
    /**
     * playProgress -1 means no play mark. rightProgress starts at 0, so setLeftProgress can only
     * give 0 until setRightProgress has moved the right thumb up.
     */
    private int maxValue = 100, progressMinDiff, leftProgress, rightProgress, playProgress = -1;
    // 1 while the left thumb is dragged, 2 for the right one, 0 otherwise.
    private int selectedThumb;
    private boolean sliceBlocked;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With density 1 the radius is 12 px; on a width of 424 the span is 400, so progress 2000 of
     * 4000 lands at x 212.
     */
    private float toX(int progress) {
        return thumbRadius + progress * (getWidth() - 2 * thumbRadius) / maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        canvas.drawRect(thumbRadius, y - 2, getWidth() - thumbRadius, y + 2, paint);
        paint.setColor(Color.CYAN);
        canvas.drawRect(toX(leftProgress), y - 4, toX(rightProgress), y + 4, paint);
        if (playProgress >= 0) {
            paint.setColor(Color.RED);
            canvas.drawRect(toX(playProgress) - 2, 0, toX(playProgress) + 2, getHeight(), paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
        canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming the down event means the rest of that gesture is not delivered to this
        // view.
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearest the touch is taken, the left one when both sit under it and
                // the touch is on their left.
                float toLeft = Math.abs(x - toX(leftProgress)), toRight = Math.abs(x - toX(rightProgress));
                // A touch more than two radii from both thumbs selects neither, so the following
                // moves change nothing.
                if (Math.min(toLeft, toRight) > 2 * thumbRadius) {
                    selectedThumb = 0;
                } else {
                    selectedThumb = toLeft < toRight || (toLeft == toRight && x < toX(leftProgress)) ? 1 : 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // This is the inverse of toX, rounded: x 212 on the bar above gives 2000. Values
                // off the bar are left to the setters to clamp.
                int progress = Math.round((x - thumbRadius) * maxValue / (getWidth() - 2 * thumbRadius));
                if (selectedThumb == 1) {
                    setLeftProgress(progress);
                } else if (selectedThumb == 2) {
                    setRightProgress(progress);
                }
                break;
            // Up, cancel and any other action end the drag.
            default:
                selectedThumb = 0;
        }
        // Consuming every event while unblocked keeps the moves of the gesture coming.
        return true;
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onSeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setMaxValue(int maxValue) {
        // The thumbs are not clamped to the new maximum and the bar is not redrawn here.
        this.maxValue = maxValue;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setLeftProgress(int progress) {
        // The left thumb is held at or below the right thumb minus the minimum gap; with right
        // 3000 and gap 500, a request of 2800 gives 2500, and -50 gives 0.
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        notifyChange();
    }

    public void setRightProgress(int progress) {
        // The right thumb is held at or above the left thumb plus the gap and at or below
        // maxValue, so when both thumbs move up, the right one must be set first.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        notifyChange();
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void updatePlayProgress(int progress) {
        playProgress = progress;
        invalidate();
    }

    public void removePlayProgress() {
        // -1 hides the mark, since onDraw draws it only for values of 0 or more.
        playProgress = -1;
        invalidate();
    }
}
