/*
 * Shows a read-only dialog with an optional title, a text body and up to two buttons, its window
 * 85 percent of the screen width and as tall as its content. The setters hide a title or button
 * when given null or empty text and show it again otherwise. The button setters keep the divider
 * and the button bar visible while at least one button is shown. Button clicks go to a single
 * listener, and the dialog does not close itself on a click.
 */
package com.lannenex.cannfcqp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;

/**
 * 显示标题、内容和按钮的dialog
 */
public class ShowContentDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private View line1;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnButtonClickListener listener;

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public ShowContentDialog(@NonNull Context context) {
        super(context, R.style.style_common_dialog);

        setContentView(R.layout.layout_showcontent_dialog);

        disableCancel(false);

        WindowManager windowManager = this.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window window = this.getWindow();
        // For example, a 720 px wide display gives a 612 px window; the cast truncates any
        // fraction.
        window.setLayout((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Runs after setContentView so that the ids resolve inside the inflated layout.
        initViews();
    }

    public void disableCancel(boolean isDisable) {
        setCancelable(false);
    }

    private void initViews() {
        titleView = findViewById(R.id.showContent_title);
        contentView = findViewById(R.id.showContent_content);
        line1 = findViewById(R.id.showContent_line1);
        leftButton = findViewById(R.id.showContent_left);
        rightButton = findViewById(R.id.showContent_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    /**
     * 设置标题内容
     */
    public void setTitleText(String title) {
        // TextUtils.isEmpty treats null as empty, so null also hides the title.
        if (TextUtils.isEmpty(title)) {
            if (titleView.getVisibility() == View.VISIBLE)
                titleView.setVisibility(View.GONE);
        } else {
            if (titleView.getVisibility() == View.GONE)
                titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 设置文本内容
     */
    public void setContentText(String content) {
        // Sets only the body text; unlike the title, empty text leaves this view visible.
        contentView.setText(content);
    }


    /**
     * 设置按钮显示文本
     * @param buttonText 为空时，表示不显示该按钮
     */
    public void setLeftButtonText(String buttonText) {
        if (TextUtils.isEmpty(buttonText)) {
            if (leftButton.getVisibility() == View.VISIBLE){
                leftButton.setVisibility(View.GONE);
            }
            // The bar hides only once both buttons are gone; clearing the left button while the
            // right one shows keeps the bar.
            if (rightButton.getVisibility() == View.GONE){
                line1.setVisibility(View.GONE);
                findViewById(R.id.showContent_btn_layout).setVisibility(View.GONE);
            }
        } else {
            if (leftButton.getVisibility() == View.GONE){
                leftButton.setVisibility(View.VISIBLE);
            }
            // A gone divider means the whole bar was hidden, so the divider and the bar return
            // together when a button gets text.
            if (line1.getVisibility() == View.GONE){
                line1.setVisibility(View.VISIBLE);
                findViewById(R.id.showContent_btn_layout).setVisibility(View.VISIBLE);
            }
            leftButton.setText(buttonText);
        }
    }

    /**
     * 设置按钮显示文本
     * @param buttonText 为空时，表示不显示该按钮
     */
    public void setRightButtonText(String buttonText) {
        if (TextUtils.isEmpty(buttonText)) {
            if (rightButton.getVisibility() == View.VISIBLE){
                rightButton.setVisibility(View.GONE);
            }
            // Mirrors the left setter: clearing the right button hides the bar only if the left
            // button is already gone.
            if (leftButton.getVisibility() == View.GONE){
                line1.setVisibility(View.GONE);
                findViewById(R.id.showContent_btn_layout).setVisibility(View.GONE);
            }
        } else {
            if (rightButton.getVisibility() == View.GONE){
                rightButton.setVisibility(View.VISIBLE);
            }
            if (line1.getVisibility() == View.GONE){
                line1.setVisibility(View.VISIBLE);
                findViewById(R.id.showContent_btn_layout).setVisibility(View.VISIBLE);
            }
            rightButton.setText(buttonText);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons register this listener, so only their ids arrive here.
        switch (view.getId()) {
            case R.id.showContent_left:
                if (listener != null) listener.onLeftClick();
                break;
            case R.id.showContent_right:
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
        }
    }

    /**
     * Callbacks run on the UI thread from the button click; close the dialog there if needed.
     */
    public interface OnButtonClickListener{
         void onLeftClick();
         void onRightClick();
    }

}
