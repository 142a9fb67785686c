/*
 * A callback for a click on a list position, with a flag for a long press.
 */
package com.belrotor.slowmotionvideo.callback;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
