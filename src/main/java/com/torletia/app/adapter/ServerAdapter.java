/*
 * Binds a list of ConnectedPc records into rows that show name and IP, with colors and an action
 * label that depend on connection state. onCreateViewHolder builds a PersonViewHolder that looks
 * up the row's views once. onBindViewHolder then fills those views for the given position,
 * resetting each state-dependent view so a recycled row keeps nothing from earlier data. Row taps
 * go to the registered OnRecyclerViewListener. On a connected row the action label opens a
 * confirmation dialog whose positive choice disconnects through the service held by
 * SignalaManager, while disconnected rows show their last connection time instead.
 */
package com.torletia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.TimeUtils;
import com.torletia.app.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter {
    private List<ConnectedPc> serverlist = new ArrayList<>();
    private OnRecyclerViewListener onRecyclerViewListener;
    /**
     * Keeps the caller's list by reference, so changes the caller makes to it appear once the
     * adapter is notified; getItemCount and binding both read it directly.
     */
    public ServerAdapter(Context context, List<ConnectedPc> list) {
        serverlist = list;
        System.out.println("removeCallbacks 22 3333 "+list);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    public void setOnRecyclerViewListener(OnRecyclerViewListener l) {
        this.onRecyclerViewListener = l;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recycler_service_item_person, null);
        PersonViewHolder viewHolder = new PersonViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        try {
            final PersonViewHolder holder1 = (PersonViewHolder) holder;
            // Every row hides the icon, so the image and background set further down are not
            // shown.
            holder1.iv.setVisibility(View.GONE);
            holder1.position = position;
            final ConnectedPc pc = serverlist.get(position);
            holder1.name.setText(pc.getName());
            holder1.ip.setVisibility(View.VISIBLE);
            holder1.ip.setText(" (" + pc.getIp() + ")");
            // Connection state drives the colors and the status view's enabled flag, and both
            // branches set them because a recycled holder may still show the other state.
            if(pc.isConnected()){
                holder1.status.setEnabled(true);
                holder1.name.setTextColor(Color.parseColor("#059534"));
                holder1.ip.setTextColor(Color.parseColor("#059534"));
            }else{
                holder1.status.setEnabled(false);
                holder1.name.setTextColor(Color.parseColor("#747474"));
                holder1.ip.setTextColor(Color.parseColor("#747474"));
            }
            holder1.iv.setImageResource(R.drawable.unselected_computer_icon);
            holder1.iv.setBackgroundResource(R.drawable.unselected_computer_shape);
            // The divider is hidden only under the last row; with one item, position 0 equals size
            // minus 1, so that single row gets no divider.
            if (position==serverlist.size()-1){
                holder1.divide_v.setVisibility(View.INVISIBLE);
            }else{
                holder1.divide_v.setVisibility(View.VISIBLE);

            }
            // Replaces the listener the holder set on rootView in its constructor, so taps report
            // this row's position to the registered listener; with no listener registered a tap
            // does nothing.
            holder1.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerViewListener != null)
                        onRecyclerViewListener.onItemClick(position);
                }
            });
            // Connected rows get the disconnect action whatever their connect time; in the dialog
            // callback only choice 1 disconnects, and any other choice leaves the connection as it
            // is.
            if(pc.isConnected()&&pc.getConnectTime()==0) {
                if(pc.isConnected()){
                    holder1.delete_tv.setVisibility(View.VISIBLE);
                    holder1.delete_tv.setText("断开");
                    holder1.delete_tv.setTextColor(Color.parseColor("#059534"));
                    holder1.delete_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.showOpenDialog(context, new CustomDialog.Callback() {
                                @Override
                                public void callback(int choice) {
                                    if (choice == 1) {
                                        // Goes through SignalaManager's current service rather
                                        // than this row's record, so it ends whatever connection
                                        // that service holds.
                                        SignalaManager.getNetConnectServiceImp().disConnect();
                                    }
                                }
                            }, "是否要断开"+pc.getDeviceName()+"的连接？");

                        }
                    });

                }

                }else{
                if(pc.isConnected()){
                    holder1.delete_tv.setVisibility(View.VISIBLE);
                    holder1.delete_tv.setText("断开");
                    holder1.delete_tv.setTextColor(Color.parseColor("#059534"));
                    holder1.delete_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.showOpenDialog(context, new CustomDialog.Callback() {
                                @Override
                                public void callback(int choice) {
                                    if (choice == 1) {
                                        SignalaManager.getNetConnectServiceImp().disConnect();
                                    }
                                }
                            },"是否要断开"+pc.getDeviceName()+"的连接？");

                        }
                    });

                }else {
                    // Clears any disconnect listener left from a connected row this holder showed
                    // before, so tapping a time label does nothing.
                    holder1.delete_tv.setOnClickListener(null);
                    holder1.delete_tv.setTextColor(Color.parseColor("#0070C1"));
                    String lastconnecttime = TimeUtils.getTimeFormatText(new Date(pc.getConnectTime()));
                    // A zero connect time counts as never connected: a disconnected record with
                    // connect time 0 shows no label, even though Date(0) still formats to some
                    // text.
                    if (!TextUtils.isEmpty(lastconnecttime) && pc.getConnectTime() != 0) {
                        holder1.delete_tv.setVisibility(View.VISIBLE);
                        holder1.delete_tv.setText(lastconnecttime);
                    } else {
                        holder1.delete_tv.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return serverlist.size();
    }

    LayoutInflater inflater;
    Context context;
    /**
     * Callback for row taps; onItemClick receives the position captured when the row was last
     * bound.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        void onDelete(int position);
    }

    /**
     * Holds the row's child views, found once per inflated view so that binding does no lookups.
     */
    class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public TextView name;
        public TextView delete_tv;
        public ImageView iv;
        TextView ip;
        public View status;
        public View divide_v;
        public int position;


        public PersonViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            delete_tv = (TextView) itemView.findViewById(R.id.delete_tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            ip = (TextView) itemView.findViewById(R.id.ip);
            divide_v = itemView.findViewById(R.id.divide_v);
            status= itemView.findViewById(R.id.status);
            rootView = itemView.findViewById(R.id.layout_rl);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }

    }
}
