/*
 * STAND-IN for the Sticker class of the sticker library (com.xiaopo.flying.sticker), which is not
 * served: a thing of a fixed size that draws itself and sits at a place in its StickerView.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;

public abstract class Sticker {

    /** Top-left corner in the StickerView, moved by drags. */
    float x, y;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker with its top-left corner at the canvas origin. */
    public abstract void draw(Canvas canvas);

    boolean contains(float px, float py) {
        return px >= x && px < x + getWidth() && py >= y && py < y + getHeight();
    }
}
