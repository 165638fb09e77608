/*
 * Runs when the user confirms dropping the current link to join the PC a row click picked. It
 * marks the old link as user-closed, disconnects through SignalaManager, redraws the lists held by
 * the DeviceItemCallback, then connects to connectedPc. It reads its list, view and activity
 * through that callback, so it shows what the row adapter shows.
 */
package com.torletia.app.ui;

import android.content.DialogInterface;

import com.torletia.app.connect.SignalaManager;
import com.torletia.app.model.ConnectedPc;

class DisconnectConfirmListener implements DialogInterface.OnClickListener{
    final DeviceItemCallback itemCallback;

    DisconnectConfirmListener(DeviceItemCallback itemCallback, ConnectedPc connectedPc){
        this.itemCallback = itemCallback;
        this.connectedPc = connectedPc;
    }
    final ConnectedPc connectedPc;
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (DeviceListActivity.currentPc() != null) {
            if (DeviceListActivity.currentPc().isConnected()) {
                DeviceListActivity.currentPc().update2();
            }
            // Set before disConnect, so the teardown already sees the link as closed by the user.
            DeviceListActivity.currentPc().setDisconnectByself(true);
        }
        SignalaManager.disConnect();
        // Rebinds and refreshes the lists for each entry still flagged connected in the callback's
        // list.
        for (int k = 0; k < itemCallback.showPcs.size(); k++) {
            if (((ConnectedPc) itemCallback.showPcs.get(k)).isConnected()) {
                itemCallback.activity.bindAdapter(itemCallback.rv, itemCallback.showPcs, itemCallback.isDataHistory);
                if (itemCallback.activity.serviceRv != null) {
                    itemCallback.activity.serviceRv.getAdapter().notifyDataSetChanged();
                }
                if (itemCallback.activity.otherServiceRv != null) {
                    itemCallback.activity.otherServiceRv.getAdapter().notifyDataSetChanged();
                }
            }
        }
        //连接
        DeviceListActivity.connect(connectedPc, itemCallback.activity.bluetoothAdapter == null ? null : itemCallback.activity.bluetoothAdapter.getAddress());
    }
}
