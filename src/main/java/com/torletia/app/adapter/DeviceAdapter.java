package com.torletia.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.model.socketio.Device;

import java.util.ArrayList;

/**
 * Shows device names. The listener gets row taps and delete taps. With no listener set, taps do
 * nothing.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.AppHolder> {
    private ArrayList<Device> mData;
    private DeviceAdapterListener mListener;

    public void setListener(DeviceAdapterListener listener) {
        mListener = listener;
    }

    public DeviceAdapter(ArrayList<Device> data) {
        this.mData = data;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);


        return new AppHolder(view);

    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // The device is captured here so both click handlers act on the item that was bound to
        // this row.
        final Device device = mData.get(position);


        // Bind
        holder.device_name.setText(device.getDeviceName());

        // Events
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickedDevice(device);
                }
            }
        });
        // The clear view deletes only through the listener. The adapter never removes the item
        // from mData itself.
        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickedDelete(device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class AppHolder extends RecyclerView.ViewHolder {
        View itemView;


        public TextView device_name;
        public TextView clear;

        public AppHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            device_name = (TextView) itemView.findViewById(R.id.device_name);
            clear = (TextView) itemView.findViewById(R.id.clear);
        }
    }

    public interface DeviceAdapterListener {
        void onClickedDevice(Device device);

        void onClickedDelete(Device device);
    }
}
