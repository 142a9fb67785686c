/*
 * Builds the text sticker screen on the shared sticker setup. It lists the fonts in
 * assets/inputfont and seven colours in two horizontal lists, and both lists are given the
 * StickerView so they can add stickers to it. Font and colour choices reach addTextSticker through
 * the static textcolor and defaultFont. A double tap on a placed sticker opens a dialog that
 * replaces its text and resizes it.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.widget.EditText;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.ColorListAdapter;
import com.belrotor.slowmotionvideo.adapter.FontListAdapter;
import com.belrotor.slowmotionvideo.model.ColorModel;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Text on the video: a tap on a font or a colour adds a text sticker with the "defaulttext" extra,
 * a double tap on one edits its text, and Save burns them in.
 */
public class VideoTextActivity extends StickerBaseActivity {

    private static final String TAG = "VideoTextActivity";
    /**
     * Static, because the font and colour lists set them on a fresh instance of this class.
     */
    public static int textcolor = Color.WHITE;
    public static Typeface defaultFont;
    /**
     * The view from setUpStickerScreen; the edit dialog invalidates it after changing a sticker.
     */
    private StickerView stickerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate and before the listener and lists below, since it sets
        // the layout that those findViewById calls search.
        stickerView = setUpStickerScreen(R.layout.videotext, "Text");

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // The cast assumes every sticker here is a TextSticker, which is the only kind
                // addTextSticker adds.
                showEditTextDialog((TextSticker) sticker);
            }
        });

        ArrayList<String> fontName = new ArrayList<>();
        try {
            // A failed asset listing leaves the font list empty instead of stopping the screen.
            fontName.addAll(Arrays.asList(getAssets().list("inputfont")));
        } catch (IOException e) {
            Log.e(TAG, "onCreate: " + e);
        }
        RecyclerView fontRecyclerView = findViewById(R.id.font_recycler_view);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontRecyclerView.setAdapter(new FontListAdapter(this, fontName, new ArrayList<Integer>(), stickerView));

        ArrayList<ColorModel> colors = new ArrayList<>();
        // Seven fixed colours, white first, matching the default textcolor.
        for (int color : new int[]{Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA}) {
            colors.add(new ColorModel(color));
        }
        RecyclerView colorRecyclerView = findViewById(R.id.color_recycler_view);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecyclerView.setAdapter(new ColorListAdapter(this, colors, stickerView));
    }

    /**
     * Called on a fresh instance by the lists, so it reads the text from the screen passed in.
     */
    public void addTextSticker(int color, Activity activity, StickerView stickerView) {
        // Uses the passed activity's intent and the given view rather than this instance's fields,
        // because this instance may never have run onCreate.
        TextSticker sticker = new TextSticker(activity);
        sticker.setText(activity.getIntent().getStringExtra("defaulttext"));
        sticker.setTextColor(color);
        sticker.setTypeface(defaultFont);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // Runs after text, colour and typeface are all set, so the size accounts for each of them.
        sticker.resizeText();
        stickerView.addSticker(sticker);
    }

    private void showEditTextDialog(final TextSticker sticker) {
        // The field starts empty, so OK with nothing typed sets empty text; Cancel leaves the
        // sticker as it was.
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Enter text")
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sticker.setText(editText.getText().toString());
                        sticker.resizeText();
                        // The sticker was changed in place, so the view is invalidated to redraw
                        // it.
                        stickerView.invalidate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
