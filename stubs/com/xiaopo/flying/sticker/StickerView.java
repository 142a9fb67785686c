package com.xiaopo.flying.sticker; // TEMP SHELL
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
public class StickerView extends FrameLayout {
    public StickerView(Context c, AttributeSet a) { super(c, a); }
    public StickerView addSticker(Sticker s) { return this; }
}
