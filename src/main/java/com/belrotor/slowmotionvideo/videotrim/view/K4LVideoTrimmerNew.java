package com.belrotor.slowmotionvideo.videotrim.view;
// TEMP SHELL: to be replaced by the full implementation.
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.belrotor.slowmotionvideo.videotrim.interfaces.OnTrimVideoListener;
public class K4LVideoTrimmerNew extends FrameLayout {
    public K4LVideoTrimmerNew(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setMaxDuration(int maxDuration) {}
    public void setOnTrimVideoListener(OnTrimVideoListener listener) {}
    public void setVideoURI(Uri uri, Context context) {}
    public void setVideoInformationVisibility(boolean visible) {}
}
