package com.belrotor.slowmotionvideo.utils;
// TEMP SHELL: to be replaced by the full implementation.
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class VideoSliceSeekBar extends View {
    public VideoSliceSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }
    public interface SeekBarChangeListener { void SeekBarValueChanged(int leftThumb, int rightThumb); }
    private int left, right;
    private SeekBarChangeListener listener;
    public void setMaxValue(int max) {}
    public void setLeftProgress(int p) { left = p; if (listener != null) listener.SeekBarValueChanged(left, right); }
    public void setRightProgress(int p) { right = p; if (listener != null) listener.SeekBarValueChanged(left, right); }
    public int getLeftProgress() { return left; }
    public int getRightProgress() { return right; }
    public void setSeekBarChangeListener(SeekBarChangeListener l) { listener = l; }
    public void videoPlayingProgress(int p) {}
    public void setSliceBlocked(boolean b) {}
    public void removeVideoStatusThumb() {}
}
