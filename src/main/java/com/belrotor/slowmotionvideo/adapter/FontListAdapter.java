/*
 * Lists font files from the assets inputfont folder, each row showing the file name without its
 * extension and rendered in that font. Tapping a row, short or long, loads that font again and
 * stores it in defaultFont of a VideoTextActivity. It then calls addTextSticker with that
 * instance's textcolor, the hosting activity and the StickerView passed in. The VideoTextActivity
 * is one the adapter creates itself in onCreateViewHolder, so it exists before any bind wires a
 * click.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.VideoTextActivity;
import com.belrotor.slowmotionvideo.callback.ItemClickListener;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {
    Activity context;
    ArrayList<String> fontName;
    ArrayList<Integer> font;
    private VideoTextActivity videoTextActivity;
    /**
     * Shared across all rows and overwritten on every bind, so after binding it holds whichever
     * font was bound last.
     */
    private Typeface tf;
    private StickerView mstickerView;

    public FontListAdapter(VideoTextActivity videoTextActivity, ArrayList<String> fontName, ArrayList<Integer> font, StickerView mstickerView) {
        context = videoTextActivity;
        this.fontName = fontName;
        this.font = font;
        this.mstickerView = mstickerView;
    }

    @Override
    public FontListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_list_row, viewGroup, false);
        FontListAdapter.ViewHolder viewHolder = new FontListAdapter.ViewHolder(v);
        videoTextActivity = new VideoTextActivity();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FontListAdapter.ViewHolder viewHolder, final int pos) {

        String test = fontName.get(pos);
        // The check needs a dot past index 0: "Sans.Bold.ttf" shows as "Sans.Bold", while "ttf"
        // and ".ttf" are shown unchanged.
        if (test != null && test.lastIndexOf(".") > 0) {
            // strip out the file extension
            test = test.substring(0, test.lastIndexOf("."));
        }

        viewHolder.txtFontName.setText(test);
        tf = Typeface.createFromAsset(context.getAssets(), "inputfont/" + fontName.get(pos));
        viewHolder.txtFontName.setTypeface(tf);

        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // The font is loaded again from this row's file name rather than read from tf,
                // which by tap time may hold another row's font.
                tf = Typeface.createFromAsset(context.getAssets(), "inputfont/" + fontName.get(pos));
                videoTextActivity.defaultFont = tf;
                // textcolor is read from the same instance, so it is whatever was last written to
                // that field there.
                videoTextActivity.addTextSticker(videoTextActivity.textcolor, context,mstickerView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontName.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView txtFontName;
        private ItemClickListener clickListener;
        public ViewHolder(View itemView) {
            super(itemView);
            txtFontName = itemView.findViewById(R.id.fontname);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getPosition(), true);
            return true;
        }
    }
}
