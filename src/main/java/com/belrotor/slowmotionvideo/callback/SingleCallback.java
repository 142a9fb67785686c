package com.belrotor.slowmotionvideo.callback;

/**
 * One callback with three values, typed by its caller.
 */
public interface SingleCallback<T, U, V> {
    void onSingleCallback(T t, U u, V v);
}
