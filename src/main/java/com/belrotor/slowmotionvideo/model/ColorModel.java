package com.belrotor.slowmotionvideo.model;

/**
 * One swatch of the text screen's colour list.
 */
public class ColorModel {
    private int color;

    public ColorModel(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
