/*
 * Maps progress values 0..maxValue linearly across the view's width, inset by one thumb radius at
 * each end. It draws a grey full track, the coloured span between two round thumbs, and a short
 * vertical marker while playing is shown. A touch down picks a thumb; each move converts x back to
 * a clamped progress and goes through the public setters, so a drag both redraws and reaches the
 * listener exactly as a host call does. Dragging keeps left ≤ right, but the setters store
 * whatever value they are given.
 */
package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrotor.slowmotionvideo.R;

/**
 * A range bar with two thumbs (start and end of the selection, in the same unit as the max value)
 * and an optional playing marker. Each thumb change, by touch or by a setter, is reported to the
 * listener.
 */
public class VideoSliceSeekBar extends View {

    /**
     * Which thumb the current gesture drags; NONE between gestures.
     */
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private int maxValue;
    private int leftProgress;
    private int rightProgress;
    private int playingProgress;
    private boolean showPlaying;
    private boolean sliceBlocked;
    private int draggedThumb = NONE;
    private float thumbRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SeekBarChangeListener seekBarChangeListener;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels, e.g. 20 px at density 2; it is the thumb size, the inset
        // at both ends and, halved, the stroke width.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setMaxValue(int maxValue) {
        // Thumb values are not rescaled or clamped here, so set the maximum before the thumbs.
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        leftProgress = progress;
        // Every setter call fires the listener, so setting both thumbs reports twice, the first
        // time with the other thumb's old value.
        notifyChange();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        notifyChange();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        seekBarChangeListener = listener;
    }

    /**
     * Shows the playing marker at the given position.
     */
    public void videoPlayingProgress(int progress) {
        playingProgress = progress;
        showPlaying = true;
        invalidate();
    }

    /**
     * While blocked, touches do not move the thumbs.
     */
    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void removeVideoStatusThumb() {
        showPlaying = false;
        invalidate();
    }

    private void notifyChange() {
        invalidate();
        if (seekBarChangeListener != null) {
            seekBarChangeListener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float toX(int progress) {
        float track = getWidth() - 2 * thumbRadius;
        // Example: width 240 and radius 20 give a 200 px track; with max 10000, progress 2500 sits
        // at 20 + 200 * 2500 / 10000 = 70. A max of 0 puts every value at the left inset.
        return thumbRadius + (maxValue == 0 ? 0 : track * progress / maxValue);
    }

    private int toProgress(float x) {
        float track = getWidth() - 2 * thumbRadius;
        // The inverse of toX: x 70 gives round(50 * 10000 / 200) = 2500. A track of zero or less,
        // as before layout, gives 0, and the clamp pins touches beyond the ends to 0 or max.
        int progress = track <= 0 ? 0 : Math.round((x - thumbRadius) * maxValue / track);
        return Math.max(0, Math.min(maxValue, progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(getResources().getColor(R.color.black_mid));
        // The grey full track is drawn first so the coloured span paints over it.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
        if (showPlaying) {
            float playing = toX(playingProgress);
            paint.setColor(getResources().getColor(R.color.colorAccent));
            // Drawn last, so the marker shows on top of the thumbs.
            canvas.drawLine(playing, y - thumbRadius, playing, y + thumbRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            // Returning false leaves the gesture unclaimed by this view.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that can still move that way.
                float toLeft = Math.abs(event.getX() - toX(leftProgress));
                float toRight = Math.abs(event.getX() - toX(rightProgress));
                // Example: both thumbs at x 70 and a touch at 60 give equal distances of 10; since
                // 60 < 70 the left thumb is taken, so a drag to the left moves it.
                if (toLeft < toRight || (toLeft == toRight && event.getX() < toX(leftProgress))) {
                    draggedThumb = LEFT;
                } else {
                    draggedThumb = RIGHT;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int progress = toProgress(event.getX());
                if (draggedThumb == LEFT) {
                    // Example: with the right thumb at 5000, a finger at 6000 keeps the left thumb
                    // at 5000.
                    setLeftProgress(Math.min(progress, rightProgress));
                } else if (draggedThumb == RIGHT) {
                    setRightProgress(Math.max(progress, leftProgress));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so that a move arriving without a fresh down drags nothing.
                draggedThumb = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
