/*
 * Shows a borderless progress dialog whose spinner, and its message if one is set, appear only
 * after 500 ms. Once visible, that content stays for at least one second unless dismissProgress is
 * used. A handler on the constructing thread drives this with three message codes: 2 reveals the
 * content and schedules 3 one second later, 1 is a dismiss request, and 3 ends the minimum display
 * time. dismiss only queues a request, while dismissProgress closes the dialog at once and clears
 * all pending messages.
 */
package com.lannenex.cannfcqp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;

public class MyProgressDialog extends Dialog {

    private CircleProgressBar progressBar;
    private TextView messageView;
    private String message = "";// 提示语
    private Handler handler;

    public MyProgressDialog(Context context) {
        this(context, "");
    }

    public MyProgressDialog(Context context, String message) {
        super(context);

        this.message = message;

        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                android.R.color.transparent)));

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null, false);
        messageView = view.findViewById(R.id.dialog_progress_msg);
        progressBar = view.findViewById(R.id.dialog_progress_progress);
        progressBar.setColorSchemeResources(R.color.color_scheme_1, R.color.color_scheme_2, R.color.color_scheme_3, R.color.color_scheme_4);
        setContentView(view);

        this.setCanceledOnTouchOutside(false);
        // Back presses and outside touches do not close the dialog.
        this.setCancelable(false);

        handler = new MyHandler();
    }

    @Override
    public void show() {
        super.show();
        // The window starts undimmed with nothing visible, so a task that finishes within 500 ms
        // shows no flash.
        hideContent();
        handler.sendEmptyMessageDelayed(2, 500); // 500毫秒后显示内容部分
    }

    @Override
    public void dismiss() {
        handler.sendEmptyMessage(1);
    }

    /**
     * 立即关闭弹出框，不等待延时
     */
    public void dismissProgress() {
        doDismiss();
    }

    private void doDismiss() {
        // Clears any pending 1, 2 and 3, so no later message reshows the content or repeats the
        // dismiss.
        handler.removeCallbacksAndMessages(null);
        if (this.isShowing())
            super.dismiss();
    }

    private void hideContent() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressBar.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.GONE);
    }

    private void showContent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public static MyProgressDialog create(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context, message);
        if (cancelListener != null)
            dialog.setOnCancelListener(cancelListener);

        return dialog;
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Worked cases: a dismiss at 300 ms finds 2 pending and closes at once. At 700
                    // ms, 3 is pending until 1500 ms, so 1 is parked with a huge delay and case 3
                    // closes the dialog at 1500 ms. After 1500 ms the dialog closes at once.
                    if (handler.hasMessages(2))
                        doDismiss();
                    else if (handler.hasMessages(3))
                        handler.sendEmptyMessageDelayed(1, Integer.MAX_VALUE);
                    else
                        doDismiss();
                    break;
                case 2:
                    showContent();
                    handler.sendEmptyMessageDelayed(3, 1000);
                    break;
                case 3:
                    // Closes the dialog only if a parked dismiss request is waiting; otherwise it
                    // stays open until dismiss is called.
                    if (handler.hasMessages(1))
                        doDismiss();
                    break;
            }
        }
    }
}
