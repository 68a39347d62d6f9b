/*
 * Binds the main screen's function entries to RecyclerView rows with an icon and a name, and
 * forwards row clicks by position to an optional listener. Each entry's name fills the text view,
 * and its getPicAddr value is used as a drawable resource id for the image.
 */
package com.lannenex.cannfcqp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.bean.MainFunctionDataBean;

import java.util.List;

public class MainFunctionListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MainFunctionDataBean> items;
    /**
     * Optional; while none is set, row clicks do nothing.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView nameView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            //初始化组件
            picView = itemView.findViewById(R.id.itemMainFun_pic);
            nameView = itemView.findViewById(R.id.itemMainFun_name);
        }
    }

    public MainFunctionListAdapter(Context context, List<MainFunctionDataBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_fun_list,
                parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The lambda captures this bind's position, so a click reports the row's index as of its
        // last bind.
        myViewHolder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
        // Entries are not null-checked here, so every item must be non-null, and getPicAddr must
        // return a valid resource id.
        myViewHolder.nameView.setText(items.get(position).getName());
        myViewHolder.picView.setImageResource(items.get(position).getPicAddr());
    }

    private void dispatchItemClick(int position, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference and must not be null.
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
