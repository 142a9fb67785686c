package com.belrotor.slowmotionvideo.activity; // TEMP SHELL
import android.app.Activity;
import android.graphics.Typeface;
import com.xiaopo.flying.sticker.StickerView;
public class VideoTextActivity extends BaseActivity {
    public static int textcolor;
    public static Typeface defaultFont;
    public void addTextSticker(int color, Activity activity, StickerView stickerView) {}
}
