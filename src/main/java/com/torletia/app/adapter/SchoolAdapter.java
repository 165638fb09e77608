/*
 * Lists SchoolResponse.ListBean entries by school name inside a SchoolSelecterDialog. A tap
 * anywhere on a row dismisses the dialog and posts the chosen bean on the default EventBus for
 * whichever subscriber handles it.
 */
package com.torletia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.model.SchoolResponse;
import com.torletia.app.widget.SchoolSelecterDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.SchoolHolder> {
    Context c;
    private List<SchoolResponse.ListBean> mData;
    SchoolSelecterDialog dialog;

    public SchoolAdapter(Context c, List<SchoolResponse.ListBean> mData, SchoolSelecterDialog dialog) {
        this.c = c;
        this.mData = mData;
        this.dialog = dialog;
    }

    @Override
    public SchoolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_item, parent, false);
        return new SchoolHolder(view);
    }

    @Override
    public void onBindViewHolder(SchoolHolder holder, int position) {
        holder.name.setText(mData.get(position).getSchoolName());
        // The whole row is the tap target. The item is read from mData at tap time using the
        // captured position, so the list must not change without a refresh.
        holder.itemView.setOnClickListener((view) -> {
            dialog.dismiss();
            // Dismiss runs before the post, so the subscriber acts after the dialog has started
            // closing.
            EventBus.getDefault().post(mData.get(position));

        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return mData == null ? 0 : mData.size();
    }

    class SchoolHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView name;

        public SchoolHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = itemView.findViewById(R.id.name);

        }
    }
}
