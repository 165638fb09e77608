/*
 * Shows each AppTypeInfo.ValueDTO as a checkbox labelled with its issue type name and writes the
 * box's checked state back into that DTO. getValueDTOs therefore returns the list with the user's
 * current selections. Because the selected flag lives in the DTOs rather than the views, recycled
 * rows show the right state when they are rebound.
 */
package com.torletia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.model.AppTypeInfo;
import com.torletia.app.model.AppTypeInfo.ValueDTO;

import java.util.ArrayList;
import java.util.List;

public class ErrorAdapter extends RecyclerView.Adapter {

    /**
     * The initial empty list is replaced by the constructor argument. The value must not be null,
     * because getItemCount reads its size directly.
     */
    private List<AppTypeInfo.ValueDTO> ValueDTOs = new ArrayList<>();

    LayoutInflater inflater;

    public ErrorAdapter(Context ctx, List<ValueDTO> ValueDTOs) {
        this.ValueDTOs = ValueDTOs;
        inflater = LayoutInflater.from(ctx);
    }

    public List<ValueDTO> getValueDTOs() {
        return ValueDTOs;
    }

    /**
     * Only swaps the list; the caller must notify the adapter for the rows to refresh.
     */
    public void setValueDTOs(List<ValueDTO> valueDTOs) {
        ValueDTOs = valueDTOs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own root params, so explicit
        // MATCH_PARENT width and WRAP_CONTENT height are set to keep the rows full-width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_err_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ErrorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ErrorViewHolder windowHolder = (ErrorViewHolder) holder;
        final ValueDTO valueDTO = ValueDTOs.get(position);
        windowHolder.cb.setText(valueDTO.getIssueTypeName());
        // The listener is replaced on every bind, but setText happens while the old listener is
        // still attached. The checked state is restored from valueDTO once the new listener is in
        // place.
        windowHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    valueDTO.setSelected(true);
                } else {
                    valueDTO.setSelected(false);
                }
            }
        });
        // setChecked fires the new listener only when the state actually changes, and that
        // listener writes back the same value, so the DTO stays as it was.
        windowHolder.cb.setChecked(valueDTO.isSelected());

    }


    @Override
    public int getItemCount() {
        return ValueDTOs.size();
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cb;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cb);
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    private OnRecyclerViewListener onRecyclerViewListener;

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        void onDelete(int position);
    }
}
