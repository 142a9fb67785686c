/*
 * Lists MusicInfo tracks with a title, an mm:ss duration and a play icon, and highlights one
 * selected track. selectSong holds the selected index, and getView styles each row by comparing
 * its position to it. A tap sets selectSong, calls notifyDataSetChanged so visible rows are
 * rebound with the new highlight, and reports the track and its position through the callback
 * given to setItemClickCallback. Rows are recycled via convertView with a ViewHolder kept in the
 * view tag, so each bind sets colours and icon for both states.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.model.MusicInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MusicAdapter extends BaseAdapter {
    protected Activity context;
    protected ArrayList<MusicInfo> arrayList;
    protected LayoutInflater layoutInflater;
    private SingleCallback<Boolean, MusicInfo, Integer> mSingleCallback;
    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    private int selectSong = -1;
    /**
     * Assigned only when a new row is inflated; recycled rows use the value from the latest
     * inflation.
     */
    private Typeface typeface;

    public MusicAdapter(Activity context, ArrayList<MusicInfo> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.music_gridrow, null);

            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SEGOEUI.TTF");

            viewHolder = new ViewHolder();
            viewHolder.audioThumb = convertView.findViewById(R.id.autioThumb);
            viewHolder.audioTitle = convertView.findViewById(R.id.row_title);
            viewHolder.audioDuration = convertView.findViewById(R.id.audioDuration);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (selectSong == position) {
            // A marquee only scrolls on a single-line TextView that is selected, and a repeat
            // limit of -1 makes it repeat indefinitely.
            viewHolder.audioTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.audioTitle.setMarqueeRepeatLimit(-1);
            viewHolder.audioTitle.setSingleLine(true);
            viewHolder.audioTitle.setSelected(true);

            viewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.audioThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_selected));

        } else {
            // Clearing the selected state stops the marquee on a recycled row that was highlighted
            // before.
            viewHolder.audioTitle.setSelected(false);
            viewHolder.audioTitle.setTextColor(context.getResources().getColor(R.color.black_mid));
            viewHolder.audioDuration.setTextColor(context.getResources().getColor(R.color.black_mid));
            viewHolder.audioThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_normal));
        }

        viewHolder.audioTitle.setText(arrayList.get(position).getAudioname());
        viewHolder.audioTitle.setTypeface(typeface);

        long duration = arrayList.get(position).getDuration();

        // The modulo drops hours. 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as
        // 02:05. 3725000 ms (1 h 2 min 5 s) gives 62 % 60 = 2 minutes, so it is also shown as
        // 02:05.
        int s_min = (int) TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
        int s_sec = (int) TimeUnit.MILLISECONDS.toSeconds(duration) % 60;

        viewHolder.audioDuration.setText(String.format("%02d:%02d", s_min, s_sec));

        // A final copy, so the listener below can use the holder bound in this call.
        final ViewHolder holder = viewHolder;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSong = position;

                for (int i = 0; i < arrayList.size(); i++) {
                    if (i == selectSong) {
                        holder.audioTitle.setTextColor(context.getResources().getColor(R.color.black));
                        holder.audioDuration.setTextColor(context.getResources().getColor(R.color.black));
                        holder.audioThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_selected));
                    } else {
                        holder.audioTitle.setTextColor(context.getResources().getColor(R.color.black_mid));
                        holder.audioDuration.setTextColor(context.getResources().getColor(R.color.black_mid));
                        holder.audioThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_normal));
                    }
                }

                // Rebinding through getView restyles every visible row from selectSong, including
                // the one highlighted before.
                notifyDataSetChanged();

                // mSingleCallback is only assigned by setItemClickCallback, which therefore has to
                // run before the first tap.
                mSingleCallback.onSingleCallback(true, arrayList.get(position), position);
            }
        });
        return convertView;
    }

    public void setItemClickCallback(SingleCallback singleCallback) {
        this.mSingleCallback = singleCallback;
    }

    private static class ViewHolder {
        public TextView audioDuration;
        public ImageView audioThumb;
        public TextView audioTitle;
    }
}
