/*
 * Binds a list of log strings to checkbox rows and keeps each row's checked flag in a parallel
 * Boolean list. getItemCount keeps that list as long as mData, adding false for new rows, and
 * onBindViewHolder reads from it to set each checkbox. The listener writes each toggle
 * back by position and restyles the row at once. Checked rows get wrap-content height, unchecked
 * rows are vertically centred, and both get 20-pixel margins.
 */
package com.torletia.commonlib.log;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.SchoolHolder> {

    Context context;
    private List<String> mData;
    /**
     * After each getItemCount this has the same length as mData, and index i holds row i's flag.
     * It is null until getItemCount first runs.
     */
    private List<Boolean> isCheckedList;

    public LogAdapter(Context context, List<String> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public SchoolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_item_one, parent, false);
        return new SchoolHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SchoolHolder holder, final int position) {
        holder.log_cb.setText(mData.get(position));
        // This depends on getItemCount having filled isCheckedList for this position.
        boolean isChecked = isCheckedList.get(position);
        holder.log_cb.setOnCheckedChangeListener(null);
        holder.log_cb.setChecked(isChecked);
        if (isChecked) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.log_cb.getLayoutParams();//取控件当前的布局参数
            // setMargins takes raw pixels, so the 20 does not scale with screen density.
            lp.setMargins(20, 20, 20, 20);// 设置界面布局边距。注意不是这个对象的父容器的边距
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 设置高度
            holder.log_cb.setLayoutParams(lp);//控件通过this.setLayoutParams(lp)使最新的高度牛效；
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.log_cb.getLayoutParams();//取控件当前的布局参数
            lp.setMargins(20, 20, 20, 20);// 设置界面布局边距。注意不是这个对象的父容器的边距
            holder.log_cb.setGravity(Gravity.CENTER_VERTICAL);
            holder.log_cb.setLayoutParams(lp);//控件通过this.setLayoutParams(lp)使最新的高度牛效；
        }
        // The listener is replaced on every bind, so a recycled holder reports to the position of
        // its latest bind.
        holder.log_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the toggle at the captured position and changes the layout directly,
                // without a rebind.
                isCheckedList.set(position, isChecked);
                if (isChecked) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.log_cb.getLayoutParams();//取控件当前的布局参数
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lp.setMargins(20, 20, 20, 20);// 设置界面布局边距。注意不是这个对象的父容器的边距
                    holder.log_cb.setLayoutParams(lp);//控件通过this.setLayoutParams(lp)使最新的高度牛效；

                } else {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.log_cb.getLayoutParams();//取控件当前的布局参数
                    lp.setMargins(20, 20, 20, 20);// 设置界面布局边距。注意不是这个对象的父容器的边距
                    holder.log_cb.setGravity(Gravity.CENTER_VERTICAL);
                    holder.log_cb.setLayoutParams(lp);//控件通过this.setLayoutParams(lp)使最新的高度牛效；

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Keeps existing flags and adds false for new rows, so checked state survives each count.
        if (isCheckedList == null) {
            isCheckedList = new ArrayList<>();
        }
        while (isCheckedList.size() > mData.size()) {
            isCheckedList.remove(isCheckedList.size() - 1);
        }
        for (int i = isCheckedList.size(); i < mData.size(); i++) {

            isCheckedList.add(false);
        }
        return mData != null ? mData.size() : 0;
    }


    /**
     * Looks up the row's CheckBox once in log_item_one, so binds skip the findViewById call.
     */
    class SchoolHolder extends RecyclerView.ViewHolder {
        View itemView;
        CheckBox log_cb;

        public SchoolHolder(View v) {
            super(v);
            itemView = v;
            log_cb = (CheckBox) itemView.findViewById(R.id.log_cb);

        }
    }


}
