/*
 * Lists the cloud choices inside a SelectCloudDialog by name. Tapping a name closes the dialog and
 * posts the chosen CloudBean on the default EventBus, so the selection reaches whichever
 * subscriber handles CloudBean events.
 */
package com.torletia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.model.CloudBean;
import com.torletia.app.widget.SelectCloudDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CloudAdapter extends RecyclerView.Adapter<CloudAdapter.CloudHolder> {
    Context c;
    private List<CloudBean> mData;
    SelectCloudDialog dialog;

    public CloudAdapter(Context c, List<CloudBean> mData, SelectCloudDialog dialog) {
        this.c = c;
        this.mData = mData;
        this.dialog = dialog;
    }

    @Override
    public CloudHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_item, parent, false);
        return new CloudHolder(view);
    }

    @Override
    public void onBindViewHolder(CloudHolder holder, final int position) {
        holder.name.setText(mData.get(position).getCloudName());

        // Only the name view is clickable, not the whole row. The item is looked up from mData at
        // tap time using the position captured at bind, so the list must be refreshed after any
        // change.
        holder.name.setOnClickListener((view) -> {
            dialog.dismiss();
            EventBus.getDefault().post(mData.get(position));

        });

    }



    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return mData == null ? 0 : mData.size();
    }

    class CloudHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView name;

        public CloudHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = itemView.findViewById(R.id.name);

        }
    }
}
