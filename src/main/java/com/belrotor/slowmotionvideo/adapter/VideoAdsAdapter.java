/*
 * Extends Android's ListAdapter with two methods, each taking a list of ImageModel items.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.widget.ListAdapter;

import com.belrotor.slowmotionvideo.model.ImageModel;

import java.util.List;

public interface VideoAdsAdapter extends ListAdapter {
    void appendItems(List<ImageModel> items);

    void setItems(List<ImageModel> items);
}
