/*
 * Shows a list of SchoolInfo type names in which the row at currentPosition is highlighted, with
 * its top and bottom lines visible and a different text color. Tapping a row makes it the current
 * one and rebinds the whole list, so the old row loses its highlight in the same pass. Callers can
 * read or preset the selection through the getter and setter.
 */
package com.torletia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.model.SchoolInfo;
import com.torletia.app.widget.SchoolCustomDialog;

import java.util.List;

public class SignSchoolAdapter extends RecyclerView.Adapter<SignSchoolAdapter.SchoolHolder> {
    private List<SchoolInfo> mData;
    Context c;
    /**
     * Starts at 0, so the first row is highlighted until another one is chosen.
     */
    int currentPosition;
    SchoolCustomDialog customDialog;
    SchoolCustomDialog.Callback2 callback2;

    public SignSchoolAdapter(Context c, List<SchoolInfo> mData, SchoolCustomDialog customDialog, SchoolCustomDialog.Callback2 callback2) {
        this.c = c;
        this.mData = mData;
        this.callback2=callback2;
        this.customDialog=customDialog;
    }

    @Override
    public SchoolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_school_item, parent, false);
        return new SchoolHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final SchoolHolder holder, final int position) {
        holder.name.setText(mData.get(position).getUserTypeName());
        if (currentPosition == position) {
            holder.top_line.setVisibility(View.VISIBLE);
            holder.bottom_line.setVisibility(View.VISIBLE);
            holder.name.setTextColor(Color.parseColor("#517FDF"));
        } else {
            holder.top_line.setVisibility(View.INVISIBLE);
            holder.bottom_line.setVisibility(View.INVISIBLE);
            holder.name.setTextColor(Color.parseColor("#1C202D"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                // A full refresh is used because both the previously selected row and the new one
                // need rebinding.
                SignSchoolAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Does not refresh the list; call notifyDataSetChanged afterwards for the highlight to move on
     * screen.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is never reached when there is no
        // data.
        return mData == null ? 0 : mData.size();
    }

    class SchoolHolder extends RecyclerView.ViewHolder {
        TextView name;
        View top_line;
        View bottom_line;
        View itemView;

        public SchoolHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = (TextView) itemView.findViewById(R.id.name);
            top_line = itemView.findViewById(R.id.top_line);
            bottom_line = itemView.findViewById(R.id.bottom_line);
        }
    }
}
