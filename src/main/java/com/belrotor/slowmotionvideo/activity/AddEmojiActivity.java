package com.belrotor.slowmotionvideo.activity; // TEMP SHELL
import com.xiaopo.flying.sticker.StickerView;
public class AddEmojiActivity extends BaseActivity {
    public static int emojiPos;
    public static StickerView stickerView;
}
