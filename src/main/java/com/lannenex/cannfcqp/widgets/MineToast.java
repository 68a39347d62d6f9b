/*
 * Builds toasts from the shared toast layout, putting the text into its TextView and anchoring the
 * toast with the given gravity at zero offset. The static method shows the toast at once and
 * returns it so the caller can cancel it. The runnable does the same with a long duration and
 * cancels its toast ten seconds later.
 */
package com.lannenex.cannfcqp.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannenex.cannfcqp.R;

public class MineToast {

    /**
     * The returned toast is already showing, so a caller can keep it and cancel it early.
     */
    public static Toast showToast(@NonNull Context context, String text, int duration, int gravity) {
        Toast toast = new Toast(context);
        toast.setGravity(gravity, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        TextView textview = view.findViewById(R.id.toastTv);
        toast.setDuration(duration);
        textview.setText(text);
        toast.setView(view);
        toast.show();

        return toast;
    }

    /**
     * Set context, gravity and text before running this. new Handler() binds to the running
     * thread's Looper, so run it on a thread that has one, such as the main thread.
     */
    static final class newToast implements Runnable {
        Context context;
        int gravity;
        String text;

        @Override
        public void run() {
            Toast toast = new Toast(context);
            toast.setGravity(gravity, 0, 0);
            View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
            TextView textview = view.findViewById(R.id.toastTv);
            textview.setText(text);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
            // 10秒后取消显示
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 10 * 1000);
        }
    }
}
