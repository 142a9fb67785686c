package com.belrotor.slowmotionvideo.model; // TEMP SHELL
public class ColorModel { public int getColor() { return 0; } }
