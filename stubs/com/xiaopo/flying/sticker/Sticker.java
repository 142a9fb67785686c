package com.xiaopo.flying.sticker; // TEMP SHELL
public abstract class Sticker {}
