/*
 * Binds a list of calibration configurations to RecyclerView rows that show each title, and
 * reports row clicks by position to an optional listener. The caller's list is kept by reference,
 * so its size and contents at bind time decide what is shown. Each call to onBindViewHolder sets
 * both the title text and a fresh click handler.
 */
package com.lannenex.cannfcqp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.bean.CalibrationConfigurationBean;

import java.util.List;

public class CalibrationConfigurationAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CalibrationConfigurationBean.BodyBean> items;
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            //初始化组件
            titleView = itemView.findViewById(R.id.itemCalibrationConfigurationTitle);
        }
    }

    /**
     * The list must not be null, because getItemCount calls size() on it.
     */
    public CalibrationConfigurationAdapter(Context context, List<CalibrationConfigurationBean.BodyBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calibration_configuration_list,
                parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The lambda captures this bind's position, so a click reports the index the row had when
        // it was last bound.
        myViewHolder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
        CalibrationConfigurationBean.BodyBean bean = items.get(position);
        // Null entries and null titles are tolerated; either shows as empty text.
        if (bean != null) {
            String title = bean.getTitle();
            if (title == null) {
                title = "";
            }
            myViewHolder.titleView.setText(title);
        } else {
            myViewHolder.titleView.setText("");
        }
    }

    private void dispatchItemClick(int position, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list directly, so a change to the caller's list shows up
        // only after the adapter is notified.
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
