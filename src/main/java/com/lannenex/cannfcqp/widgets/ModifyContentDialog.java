/*
 * Shows a dialog with an optional title, an editable text field, an optional tip line and up to
 * two buttons, sized to 85 percent of the screen width. The setters hide a title, tip or button
 * when given null or empty text and show it again when given text. The button setters also hide or
 * show the divider and the button bar, so the bar disappears only when both buttons are gone.
 * Clicks on either button go to the single registered listener; the dialog never dismisses itself
 * on a click.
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
import android.widget.EditText;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;

/**
 * 显示的内容可以修改的dialog
 */
public class ModifyContentDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private EditText contentEdit;
    private View line1;
    private TextView leftButton;
    private TextView rightButton;
    private TextView tipView;

    /**
     * Null until set; while it is null, button clicks do nothing.
     */
    private OnButtonClickListener listener;

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Back cancels the dialog, as its left button does in the caller.
     */
    public ModifyContentDialog(@NonNull Context context) {
        super(context, R.style.style_common_dialog);

        setContentView(R.layout.layout_modifycontent_dialog);

        // Passing false calls setCancelable(true); call disableCancel(true) after construction to
        // block Back and other cancel paths.
        disableCancel(false);

        WindowManager windowManager = this.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window window = this.getWindow();
        // Width is 85 percent of the display width, truncated by the cast, so a 1080 px screen
        // gives 918 px; the height follows the content.
        window.setLayout((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must follow setContentView, because the lookups search the content set there.
        initViews();
    }

    public void disableCancel(boolean isDisable) {
        setCancelable(!isDisable);
    }

    private void initViews() {
        titleView = findViewById(R.id.modifyContent_title);
        contentEdit = findViewById(R.id.modifyContent_content);
        line1 = findViewById(R.id.modifyContent_line1);
        leftButton = findViewById(R.id.modifyContent_left);
        rightButton = findViewById(R.id.modifyContent_right);
        tipView = findViewById(R.id.modifyContent_tip);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    /**
     * 设置标题内容
     */
    public void setTitleText(String title) {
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
        contentEdit.setText(content);
    }

    /**
     * Returns what the field holds now, including the user's edits, not the last value passed to
     * setContentText.
     */
    public String getContentText() {
        return contentEdit.getText().toString();
    }

    /**
     * 设置提示内容
     */
    public void setTipText(String tip) {
        // TextUtils.isEmpty treats null as empty, so null also hides the tip line.
        if (TextUtils.isEmpty(tip)) {
            if (tipView.getVisibility() == View.VISIBLE) {
                tipView.setVisibility(View.GONE);
            }
        } else {
            if (tipView.getVisibility() == View.GONE) {
                tipView.setVisibility(View.VISIBLE);
            }
            tipView.setText(tip);
        }

    }

    /**
     * 设置按钮显示文本
     *
     * @param buttonText 为空时，表示不显示该按钮
     */
    public void setLeftButtonText(String buttonText) {
        // The divider and button bar are hidden only when the right button is already gone. For
        // example, clearing the left button and then the right one hides the bar on the second
        // call.
        if (TextUtils.isEmpty(buttonText)) {
            if (leftButton.getVisibility() == View.VISIBLE) {
                leftButton.setVisibility(View.GONE);
            }
            if (rightButton.getVisibility() == View.GONE) {
                line1.setVisibility(View.GONE);
                findViewById(R.id.showContent_btn_layout).setVisibility(View.GONE);
            }
        } else {
            if (leftButton.getVisibility() == View.GONE) {
                leftButton.setVisibility(View.VISIBLE);
            }
            // A gone divider stands for a hidden bar, so the divider and the bar come back
            // together when either button gets text again.
            if (line1.getVisibility() == View.GONE) {
                line1.setVisibility(View.VISIBLE);
                findViewById(R.id.showContent_btn_layout).setVisibility(View.VISIBLE);
            }
            leftButton.setText(buttonText);
        }
    }

    /**
     * 设置按钮显示文本
     *
     * @param buttonText 为空时，表示不显示该按钮
     */
    public void setRightButtonText(String buttonText) {
        if (TextUtils.isEmpty(buttonText)) {
            if (rightButton.getVisibility() == View.VISIBLE) {
                rightButton.setVisibility(View.GONE);
            }
            if (leftButton.getVisibility() == View.GONE) {
                line1.setVisibility(View.GONE);
                findViewById(R.id.showContent_btn_layout).setVisibility(View.GONE);
            }
        } else {
            if (rightButton.getVisibility() == View.GONE) {
                rightButton.setVisibility(View.VISIBLE);
            }
            if (line1.getVisibility() == View.GONE) {
                line1.setVisibility(View.VISIBLE);
                findViewById(R.id.showContent_btn_layout).setVisibility(View.VISIBLE);
            }
            rightButton.setText(buttonText);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modifyContent_left:
                if (listener != null)
                    listener.onLeftClick();
                break;
            case R.id.modifyContent_right:
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
        }
    }

    /**
     * Implemented by the caller and invoked from the button's click on the UI thread; close the
     * dialog here if needed.
     */
    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

}
