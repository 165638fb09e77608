/*
 * Serves two modes chosen by the constructor, and both share the item_device layout and AppHolder.
 * In one mode a Device list reports through DeviceAdapterListener; in the other a ConnectedPc list
 * reports through DeviceActionListener. Binding and counting both test pcs first, so a non-null PC
 * list wins, while the Device constructor leaves pcs null.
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
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.socketio.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows device names. The listener gets row taps and delete taps. With no listener set, taps do
 * nothing. Built with a PC list instead (DeviceListActivity), it shows "name (ip)" per PC, green
 * while connected, offers delete on history rows only, and reports taps by position to the
 * DeviceActionListener.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.AppHolder> {
    /**
     * Read only when pcs is null; a null value here gives a count of zero.
     */
    private ArrayList<Device> mData;
    private DeviceAdapterListener mListener;

    public void setListener(DeviceAdapterListener listener) {
        mListener = listener;
    }

    public DeviceAdapter(ArrayList<Device> data) {
        this.mData = data;
    }

    private List<ConnectedPc> pcs;
    private boolean isHistory;
    private DeviceActionListener actionListener;

    /**
     * The context argument is not stored. If pcs is passed as null, the adapter falls back to the
     * Device mode with a null mData and shows no rows.
     */
    public DeviceAdapter(Context context, List<ConnectedPc> pcs, boolean isHistory) {
        this.pcs = pcs;
        this.isHistory = isHistory;
    }

    public void setActionListener(DeviceActionListener listener) {
        actionListener = listener;
    }

    /**
     * Callbacks receive the position captured at bind, so callers index pcs with it and must
     * rebind rows after changing that list.
     */
    private void bindPc(AppHolder holder, final int position) {
        ConnectedPc pc = pcs.get(position);
        holder.device_name.setText(pc.getName() + " (" + pc.getIp() + ")");
        // Text is green (#059534) for a connected PC and grey (#747474) otherwise.
        holder.device_name.setTextColor(Color.parseColor(pc.isConnected() ? "#059534" : "#747474"));
        // GONE also frees the space the delete button would take in non-history rows.
        holder.clear.setVisibility(isHistory ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(position);
                }
            }
        });
        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDeleteItem(position);
                }
            }
        });
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);


        return new AppHolder(view);

    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // The PC mode returns early, so the Device binding below never reads mData, which is null
        // in that mode.
        if (pcs != null) {
            bindPc(holder, position);
            return;
        }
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
        // Uses the same precedence as onBindViewHolder, so the row count always matches the list
        // being bound.
        if (pcs != null) {
            return pcs.size();
        }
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

    /**
     * Position-based callbacks that only the PC mode fires.
     */
    public interface DeviceActionListener {
        void onDeleteItem(int position);

        void onItemClick(int position);
    }

    /**
     * Object-based callbacks that only the Device mode fires, each passing the Device of the
     * tapped row.
     */
    public interface DeviceAdapterListener {
        void onClickedDevice(Device device);

        void onClickedDelete(Device device);
    }
}
