/*
 * Binds a list of MoreApp entries into RecyclerView rows that show each entry's name in a font
 * loaded once from assets, and an icon that Glide fetches from a fixed remote folder by the
 * entry's icon value. onCreateViewHolder inflates the row, and MyViewHolder looks up its title and
 * logo views once. onBindViewHolder fills them and attaches a click that passes a store details
 * URL, built from the entry's app ID, to openLink. openLink starts an ACTION_VIEW intent through
 * the stored Activity.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.model.MoreApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;

public class Adsadapter extends RecyclerView.Adapter<Adsadapter.MyViewHolder> {

    /**
     * Read by position on every bind and click, and its size is the row count, so any change to it
     * needs a notify call on this adapter.
     */
    ArrayList<MoreApp> moreAppArrayList;
    Activity activity;
    private Typeface typeface;

    public Adsadapter(ArrayList<MoreApp> listArray, Activity activity1) {
        this.moreAppArrayList = listArray;
        activity = activity1;
        // Created once here so every bound row reuses the same Typeface instead of reading the
        // font asset on each bind.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SEGOEUI.TTF");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adsmainitem, parent, false);
        return new MyViewHolder(itemView);
    }

    public void openLink(String url) {
        final Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened screen out of the back stack once the user leaves it, and
        // MULTIPLE_TASK with NEW_DOCUMENT asks for it to open in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // The fallback sends the same URI with no flags; an ActivityNotFoundException from
            // this second call is not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txtTitle.setText(moreAppArrayList.get(position).getName());
        holder.txtTitle.setTypeface(typeface);

        Glide.with(activity)
                .load("http://icons.example/MoreApp/OR/AllIcons/" + moreAppArrayList.get(position).getIcon())
                .asBitmap()
                .fitCenter().into(new BitmapImageViewTarget(holder.imgLogo) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("https://play.google.com/store/apps/details?id=" + moreAppArrayList.get(position).getAppID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return moreAppArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public ImageView imgLogo;

        public MyViewHolder(View view) {
            super(view);

            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
        }
    }
}
