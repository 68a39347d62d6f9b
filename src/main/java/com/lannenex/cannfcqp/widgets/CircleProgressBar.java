/*
 * Wraps one CircularProgressDrawable, made in the constructor and set as the image. The attach and
 * detach callbacks start and stop its animation, and colours can be given as resource ids.
 */
package com.lannenex.cannfcqp.widgets;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 旋转的圆形进度，由支持库的 CircularProgressDrawable 绘制，显示在窗口上时转动。
 */
public class CircleProgressBar extends ImageView {

    private CircularProgressDrawable progressDrawable;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressDrawable = new CircularProgressDrawable(context);
        setImageDrawable(progressDrawable);
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            // Each resource id is resolved to a colour value, because the drawable takes colours,
            // not ids.
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        progressDrawable.setColorSchemeColors(colors);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        progressDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped before the superclass detaches, so it does not keep running off
        // the window.
        progressDrawable.stop();
        super.onDetachedFromWindow();
    }
}
