package com.xiaopo.flying.sticker; // TEMP SHELL
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
public class TextSticker extends Sticker {
    public TextSticker(Context c) {}
    public TextSticker setText(String t) { return this; }
    public TextSticker setTextColor(int c) { return this; }
    public TextSticker setTextAlign(Layout.Alignment a) { return this; }
    public TextSticker resizeText() { return this; }
    public TextSticker setDrawable(Drawable d) { return this; }
}
