/*
 * Shows one row per video filter, with a shared first-frame thumbnail, the filter's name, its
 * effect image loaded by Glide and a lock overlay. A filter counts as unlocked when the stored
 * "ispurchase" preference is "yes" or its unlockFilter entry is true. Tapping an unlocked filter
 * reports its position through the callback given to setItemClickCallback, and tapping a locked
 * one opens showUnlockFilterDialog. When ConnectivityReceiver reports a connection, that dialog
 * either stores the position under "UnlockFilterPosition" and calls showVideoAds on the shared
 * MainActivity.adsClass, or creates that object and loads ads if it is null; offline it shows a
 * toast. The filter at ConstantFlag.selectedEffect has its name drawn in the selected colour.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.MainActivity;
import com.belrotor.slowmotionvideo.callback.ItemClickListener;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.bumptech.glide.Glide;

public class VideoFilterAdapter extends RecyclerView.Adapter<VideoFilterAdapter.ViewHolder> {
    private static final String TAG = "VideoFilterAdapter";
    private SingleCallback<Boolean, Integer, Integer> mSingleCallback;
    private Activity context;
    /**
     * Glide loads each entry as a resource id. Its length is the item count, and unlockFilter and
     * filtername are indexed by the same positions, so they need at least as many entries.
     */
    private Integer[] filterArray;
    private int width, height;
    private Bitmap bm;
    private Preferenc preferenc;
    boolean[] unlockFilter;
    String[] filtername;

    public VideoFilterAdapter(Activity context, Integer[] effectList, boolean[] unlockFilter,
                              String[] filtername, int height, int width, Bitmap firstFrame) {
        this.context = context;
        this.filterArray = effectList;
        this.unlockFilter = unlockFilter;
        this.filtername = filtername;
        this.height = height;
        this.width = width;
        this.bm = firstFrame;
        preferenc = new Preferenc(context);

    }

    @Override
    public VideoFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filter_single_view, viewGroup, false);
        VideoFilterAdapter.ViewHolder viewHolder = new VideoFilterAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoFilterAdapter.ViewHolder viewHolder, final int pos) {

        // Every row shows the same first-frame bitmap under its own effect image.
        viewHolder.thumbnailImg.setImageBitmap(bm);
        viewHolder.txtFilterName.setText(filtername[pos]);
        Glide.with(context).load(filterArray[pos]).placeholder(R.drawable.video_place_holder).into(viewHolder.glitchImage);

        // Taps are taken on the effect image, and the listener captures the bind-time position.
        viewHolder.glitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A purchase unlocks every filter; otherwise the per-filter flag decides, and a
                // locked filter opens the dialog instead of reporting the tap.
                if (preferenc.getString("ispurchase").equals("yes")) {
                    // Both callback arguments carry the filter position.
                    mSingleCallback.onSingleCallback(true, pos, pos);
                } else {
                    if (unlockFilter[pos] == true) {
                        mSingleCallback.onSingleCallback(true, pos, pos);
                    } else {
                        showUnlockFilterDialog(pos);
                    }
                }
            }
        });

        // The lock overlay follows the same rule as the tap handler, so a visible lock means a tap
        // opens the unlock dialog.
        if (preferenc.getString("ispurchase").equals("yes")) {
            viewHolder.isLocked.setVisibility(View.GONE);
        } else {
            if (unlockFilter[pos] == true) {
                viewHolder.isLocked.setVisibility(View.GONE);
            } else {
                viewHolder.isLocked.setVisibility(View.VISIBLE);
            }
        }

        // selectedEffect is a shared static that is read only at bind time, so rows change colour
        // only after the adapter rebinds them.
        if (ConstantFlag.selectedEffect == pos) {
            viewHolder.txtFilterName.setTextColor(context.getResources().getColor(R.color.selected_filter_color));
        } else {
            viewHolder.txtFilterName.setTextColor(context.getResources().getColor(R.color.black_mid));
        }
    }

    public void showUnlockFilterDialog(final int pos) {
        final Dialog unlockDialog = new Dialog(context);
        unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unlockDialog.setContentView(R.layout.unlock_dialog);

        TextView txtDialogTitle = unlockDialog.findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText("Unlock Effects");
        txtDialogTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/seguisb.ttf"));

        Button unlockNow = unlockDialog.findViewById(R.id.btnUnlockNow);
        unlockNow.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/seguisb.ttf"));
        unlockNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the checks, so the dialog closes in each branch.
                unlockDialog.dismiss();
                if (ConnectivityReceiver.isConnected()) {
                    if (MainActivity.adsClass != null) {
                        // The position is stored only in this branch, just before showVideoAds.
                        // When no ad object exists, the else branch only creates one and loads
                        // ads, so reaching showVideoAds takes another pass through this dialog.
                        preferenc.putInt("UnlockFilterPosition", pos);
                        MainActivity.adsClass.showVideoAds();
                    } else {
                        MainActivity.adsClass = new AdsClass(context);
                        MainActivity.adsClass.loadGoogleVideoAds();
                    }
                } else {
                    Toast.makeText(context, "No Internet Connected.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        unlockDialog.show();
    }

    public void setItemClickCallback(SingleCallback singleCallback) {
        this.mSingleCallback = singleCallback;
    }

    @Override
    public int getItemCount() {
        return filterArray.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView glitchImage, thumbnailImg;
        TextView txtFilterName;
        private ItemClickListener clickListener;
        LinearLayout isLocked;

        public ViewHolder(View itemView) {
            super(itemView);

            glitchImage = itemView.findViewById(R.id.glitch);
            thumbnailImg = itemView.findViewById(R.id.thumbnail_view);
            txtFilterName = itemView.findViewById(R.id.txtFilterName);
            // Lock overlay whose visibility onBindViewHolder sets for each row.
            isLocked = itemView.findViewById(R.id.isLocked);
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
