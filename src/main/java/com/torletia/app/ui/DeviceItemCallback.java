/*
 * Handles taps on rows of a device list: a delete drops the PC from the shared list and redraws,
 * and a click links to that PC. A click is refused while the same PC, matched by mid, is still
 * connecting. If another link is up, a confirm dialog hands the work to DisconnectConfirmListener;
 * otherwise the current link is dropped and the new one is started at once. The list, RecyclerView
 * and history flag are the ones DeviceListActivity.bindAdapter passed in, so edits here change
 * what that adapter shows.
 */
package com.torletia.app.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.adapter.DeviceAdapter;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.utils.DialogUtils;
import com.torletia.app.model.ConnectedPc;

import java.util.List;

class DeviceItemCallback implements DeviceAdapter.DeviceActionListener{

    /**
     * The same list the row adapter shows, so adapter positions index straight into it.
     */
    final List showPcs;
    final RecyclerView rv;
    /**
     * True for the history list; passed back to bindAdapter so a rebind keeps that list's sort by
     * connect time.
     */
    final boolean isDataHistory;

    DeviceItemCallback(DeviceListActivity activity,List showPcs,RecyclerView rv,boolean isDataHistory){
        this.activity = activity;
        this.showPcs = showPcs;
        this.rv = rv;
        this.isDataHistory = isDataHistory;
    }

    final DeviceListActivity activity;

    @Override
    public void onDeleteItem(int position) {
        // Finds the row by adapter position, removes it from the shared list, calls delete on it,
        // then redraws the whole list because every later position shifts by one.
        ConnectedPc pc = (ConnectedPc) showPcs.get(position);
        showPcs.remove(pc);
        pc.delete();
        rv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        final ConnectedPc pc = (ConnectedPc) showPcs.get(position);
        if (DeviceListActivity.currentPc() != null) {
            // Matching by mid rather than by object catches the same PC even when the list holds
            // another instance of it.
            if (DeviceListActivity.currentPc().isConnecting() && TextUtils.equals(DeviceListActivity.currentPc().getMid(), pc.getMid())) {
                DialogUtils.showToast(activity, "当前设备正在连接");
                return;
            }
        }
        if (DeviceListActivity.currentPc() != null && DeviceListActivity.currentPc().isConnected()) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle("操作提示")
                    .setMessage("当前已连接，是否断开")
                    .setPositiveButton("确定", new DisconnectConfirmListener(this, pc)).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            alertDialog.show();
            // The dialog's buttons exist only after show(), so their colors are set afterwards.
            Button button1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button1.setTextColor(Color.parseColor("#4b96fc"));
            Button button2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            button2.setTextColor(Color.BLACK);
        } else {
            if (DeviceListActivity.currentPc() != null) {
                if (DeviceListActivity.currentPc().isConnected()) {
                    DeviceListActivity.currentPc().update2();
                }
                // The old link is marked as closed by the user before disConnect tears it down.
                DeviceListActivity.currentPc().setDisconnectByself(true);
            }
            SignalaManager.disConnect();
            // For each PC in this list still marked connected, rebinds this list and refreshes
            // both of the activity's lists.
            for (int k = 0; k < showPcs.size(); k++) {
                if (((ConnectedPc) showPcs.get(k)).isConnected()) {
                    activity.bindAdapter(rv, showPcs, isDataHistory);
                    if (activity.serviceRv != null) {
                        activity.serviceRv.getAdapter().notifyDataSetChanged();
                    }
                    if (activity.otherServiceRv != null) {
                        activity.otherServiceRv.getAdapter().notifyDataSetChanged();
                    }
                }
            }
            // Connects after the current PC is cleared, so only one connection is active at a
            // time; without a Bluetooth adapter no address is passed.
            DeviceListActivity.connect(pc, activity.bluetoothAdapter == null ? null : activity.bluetoothAdapter.getAddress());
        }
    }
}
