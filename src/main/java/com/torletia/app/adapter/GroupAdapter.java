/*
 * Lists GroupBeans entries by client name and hands the tapped entry to an AppAdapterListener. If
 * no listener has been set, taps do nothing.
 */
package com.torletia.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.model.socketio.GroupBeans;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.AppHolder> {
    private ArrayList<GroupBeans> mData;
    private AppAdapterListener mListener;

    /**
     * Can be called after the adapter is attached, because the click handler reads mListener at
     * tap time.
     */
    public void setListener(AppAdapterListener listener) {
        mListener = listener;
    }

    public GroupAdapter(ArrayList<GroupBeans> data) {
        this.mData = data;

    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Captured as final, so the click handler reports the item bound to this row until the row
        // is bound again.
        final GroupBeans app = mData.get(position);


        holder.group_name.setText(app.getClientName());


        // Events
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickedApp(app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty, so onBindViewHolder is never asked to read from it.
        return mData == null ? 0 : mData.size();
    }

     /**
      * Static, so the holder keeps no reference to the adapter.
      */
     static class AppHolder extends RecyclerView.ViewHolder {
         View itemView;

        TextView group_name;

        public AppHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            group_name = (TextView) itemView.findViewById(R.id.group_name);
        }
    }

    public interface AppAdapterListener {
        void onClickedApp(GroupBeans app);
    }
}
