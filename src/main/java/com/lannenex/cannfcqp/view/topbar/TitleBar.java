/*
 * A RelativeLayout that builds its three children in code: a left icon, a white title centred in
 * the bar and a right icon. The setters change their content later. A tap on the left icon goes to
 * whichever TopBarOnLeftClick was set last.
 */
package com.lannenex.cannfcqp.view.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧图标、居中标题、右侧图标。点击左侧图标回调 TopBarOnLeftClick。
 */
public class TitleBar extends RelativeLayout {

    private ImageView leftView;
    private TextView centerView;
    private ImageView rightView;
    private TopBarOnLeftClick onLeftClick;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Icons are 48dp squares; the density factor turns dp into pixels, so a density of 2.0
        // gives 96 px, and the int cast truncates any fraction.
        int iconSize = (int) (48 * getResources().getDisplayMetrics().density);

        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        // Taps before a listener is set are ignored.
        leftView.setOnClickListener(v -> {
            if (onLeftClick != null) {
                onLeftClick.onLeftClick();
            }
        });
        LayoutParams leftParams = new LayoutParams(iconSize, iconSize);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, leftParams);

        centerView = new TextView(context);
        centerView.setTextColor(Color.WHITE);
        centerView.setTextSize(18);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the title across the whole bar, not between the icons, so a
        // long title can run under them.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerView, centerParams);

        rightView = new ImageView(context);
        rightView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams rightParams = new LayoutParams(iconSize, iconSize);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rightParams);
    }

    //左侧图标，0 表示不显示
    public void setLeftViewImage(int resId) {
        leftView.setImageResource(resId);
    }

    //右侧图标，0 表示不显示
    public void setRightViewImage(int resId) {
        rightView.setImageResource(resId);
    }

    public void setCenterViewText(String text) {
        centerView.setText(text);
    }

    /**
     * Replaces any earlier listener; passing null makes the left icon do nothing again.
     */
    public void setTopBarOnLeftClick(TopBarOnLeftClick onLeftClick) {
        this.onLeftClick = onLeftClick;
    }
}
