package com.lannenex.cannfcqp.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannenex.cannfcqp.R;

/**
 * The caller sets context, gravity and text before the task runs.
 */
final class newToast implements Runnable {
    Context context;
    int gravity;
    String text;

    @Override
    public void run() {
        Toast toast = new Toast(context);
        toast.setGravity(gravity, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        TextView textview = (TextView) view.findViewById(R.id.toastTv);
        textview.setText(text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        final Toast finalToast = toast;
        // 10秒后取消显示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finalToast.cancel();
            }
        }, 10 * 1000);
    }
}
