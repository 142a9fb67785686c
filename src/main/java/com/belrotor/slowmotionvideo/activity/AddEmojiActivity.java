package com.belrotor.slowmotionvideo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.GridView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.EmojiAdapter;
import com.xiaopo.flying.sticker.StickerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Emoji stickers on the video: a tap on an image of assets/emoji adds it, and Save burns them in.
 */
public class AddEmojiActivity extends StickerBaseActivity {

    private static final String TAG = "AddEmojiActivity";
    /**
     * Static, because EmojiAdapter reaches them through a fresh instance of this class.
     */
    public static int emojiPos;
    public static StickerView stickerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerView = setUpStickerScreen(R.layout.addemoji, "Sticker");

        ArrayList<String> emojiName = new ArrayList<>();
        try {
            emojiName.addAll(Arrays.asList(getAssets().list("emoji")));
        } catch (IOException e) {
            Log.e(TAG, "onCreate: " + e);
        }
        GridView emojiGrid = findViewById(R.id.emoji_grid);
        emojiGrid.setAdapter(new EmojiAdapter(this, emojiName));
    }
}
