/*
 * Shows colour swatches from ColorModel entries and, on a short or long tap, writes the tapped
 * swatch's colour into the textcolor field of a VideoTextActivity and calls its addTextSticker
 * with that colour, the stored Activity and the StickerView. That VideoTextActivity is an instance
 * the adapter builds itself with new, first in the constructor and again in each
 * onCreateViewHolder. The ViewHolder listens for clicks on its own row and forwards both kinds to
 * the ItemClickListener set at bind time, with the current adapter position and a long-press flag.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.VideoTextActivity;
import com.belrotor.slowmotionvideo.callback.ItemClickListener;
import com.belrotor.slowmotionvideo.model.ColorModel;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ViewHolder> {
    Activity context;
    protected Activity activity;
    ArrayList<ColorModel> colorModelArrayList;
    /**
     * Replaced on every onCreateViewHolder call, so clicks act on the most recently created
     * instance.
     */
    private VideoTextActivity videoTextActivity;
    private StickerView mstickerView;

    public ColorListAdapter(Activity activity, ArrayList<ColorModel> colorModelArrayList, StickerView mstickerView) {
        this.activity = activity;
        this.colorModelArrayList = colorModelArrayList;
        this.mstickerView = mstickerView;
        videoTextActivity = new VideoTextActivity();
    }

    @Override
    public ColorListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_gridrow, viewGroup, false);
        ColorListAdapter.ViewHolder viewHolder = new ColorListAdapter.ViewHolder(v);
        videoTextActivity = new VideoTextActivity();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ColorListAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.imageView.setBackgroundColor(colorModelArrayList.get(position).getColor());
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // This position is the holder's position at tap time, taken from getPosition, and
                // it shadows the final bind-time position of the enclosing method.
                videoTextActivity.textcolor = colorModelArrayList.get(position).getColor();
                videoTextActivity.addTextSticker(videoTextActivity.textcolor, activity, mstickerView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorModelArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView imageView;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view_image_select);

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
            // Returning true consumes the long press, so the row's normal click does not also
            // fire.
            return true;
        }
    }
}
