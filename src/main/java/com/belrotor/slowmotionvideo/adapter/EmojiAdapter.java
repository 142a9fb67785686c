/*
 * Shows emoji images named by the given list of file names under the assets emoji folder, each
 * loaded by Glide from the asset URI with a placeholder. Tapping a row stores its position in
 * AddEmojiActivity.emojiPos, decodes the same asset into a Drawable, and adds it to stickerView as
 * a TextSticker whose only text is a transparent space. getView inflates a new row on each call
 * rather than reusing convertView. It also creates a new AddEmojiActivity, and that instance's
 * stickerView field receives the sticker.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.AddEmojiActivity;
import com.bumptech.glide.Glide;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> imageId;
    AddEmojiActivity addEmojiActivity;
    /**
     * Static, so it is shared by all instances, and each constructor replaces it with one from its
     * own context.
     */
    private static LayoutInflater inflater = null;

    public EmojiAdapter(AddEmojiActivity main, ArrayList<String> emojiName) {
        context = main;
        imageId = emojiName;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageId.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the file name at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        ImageView img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.emoji_list_row, null);

        holder.img = rowView.findViewById(R.id.imgEmoji);

        addEmojiActivity = new AddEmojiActivity();

        Glide.with(context)
                .load(Uri.parse("file:///android_asset/emoji/" + imageId.get(position))).centerCrop()
                .placeholder(R.drawable.emoji_placeholder).into(holder.img);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddEmojiActivity.emojiPos = position;

                final TextSticker sticker = new TextSticker(context);
                sticker.setText(" ");
                // A transparent single space keeps any text from drawing over the emoji drawable.
                sticker.setTextColor(Color.TRANSPARENT);
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker.resizeText();

                try {
                    InputStream ims = context.getAssets().open("emoji/" + imageId.get(position));
                    Drawable d = Drawable.createFromStream(ims, null);
                    sticker.setDrawable(d);
                    addEmojiActivity.stickerView.addSticker(sticker);

                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return rowView;
    }
}
