/*
 * Binds product attributes to RecyclerView rows as a label and a value, and passes row clicks by
 * position to an optional listener. Each row's label is the attribute's getCn_name followed by a
 * colon, and its value comes from getValue. The caller's list is kept by reference and read again
 * on every bind.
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
import com.lannenex.cannfcqp.bean.AttributeDataBean;

import java.util.List;

public class ReadProductAttributeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AttributeDataBean.BodyBean> items;
    /**
     * Optional; while it is null, clicks on rows are ignored.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView valueView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
//初始化组件
            nameView = itemView.findViewById(R.id.readProductAttributeName);
            valueView = itemView.findViewById(R.id.readProductAttributeValue);
        }
    }

    /**
     * The list is stored as given and must be non-null, because getItemCount calls size() on it.
     */
    public ReadProductAttributeAdapter(Context context, List<AttributeDataBean.BodyBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_product_attribute_list,
                parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The lambda captures this bind's position, so a click reports the index as of the row's
        // last bind.
        myViewHolder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
        AttributeDataBean.BodyBean bean = items.get(position);
        // Null entries show empty rows, and null name or value fields show as empty text.
        if (bean != null) {
            String name = bean.getCn_name();
            if (name == null) {
                name = "";
            }
            // The colon is added even when the name was null. A name "Pressure" shows "Pressure:"
            // and a null name shows ":", while a null entry shows no colon at all.
            myViewHolder.nameView.setText(name + ":");
            String value = bean.getValue();
            if (value == null) {
                value = "";
            }
            myViewHolder.valueView.setText(value);
        } else {
            myViewHolder.nameView.setText("");
            myViewHolder.valueView.setText("");
        }
    }

    private void dispatchItemClick(int position, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
