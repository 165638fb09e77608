package com.torletia.app.utils;

import android.text.TextUtils;

import com.torletia.app.connect.NetService.NetConnectServiceImp;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.database.PptDetailDataStore;
import com.torletia.app.model.ControlData;
import com.torletia.app.model.PptPageDetail;
import com.torletia.app.model.socketio.ConnectType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Prefetch of PPT page thumbnails and notes (the job of the two initData copies in
 * SignlarManagerUtils and SocketIOUtil). The page list of the ControlData is filled, one entry per
 * page, from the rows stored for the file's md5; pages whose thumbnail file is missing are then
 * requested from the PC through the active transport.
 */
public class PptUtil {

    public static void getPPtData(ControlData controlData) {
        List<PptPageDetail> details = controlData.getPptPageDetails();
        if (details == null) {
            details = new ArrayList<>();
            controlData.setPptPageDetails(details);
        }
        // Pads with placeholders up to the page count; a longer list is not trimmed.
        for (int i = details.size(); i < controlData.getPageCount(); i++) {
            PptPageDetail stored = PptDetailDataStore.queryFile(controlData.getMd5(), i);
            if (stored == null) {
                stored = new PptPageDetail();
                stored.setPageindex(i);
            }
            details.add(stored);
        }
        List<Integer> need = new ArrayList<>();
        for (int i = 0; i < controlData.getPageCount(); i++) {
            PptPageDetail detail = details.get(i);
            if (hasThumbnail(detail)) {
                continue;
            }
            PptPageDetail stored = PptDetailDataStore.queryFile(controlData.getMd5(), i);
            if (stored != null && hasThumbnail(stored)) {
                detail.setThumbnailPath(stored.getThumbnailPath());
            } else {
                need.add(i);
            }
        }
        if (need.isEmpty()) {
            return;
        }
        NetConnectServiceImp service = SignalaManager.getNetConnectServiceImp();
        if (service == null) {
            return;
        }
        String cid = controlData.getContectId();
        if (SignalaManager.getConnectType() == ConnectType.SOCKETIO) {
            // Socket.IO: the one-argument form asks for the slide notes, the list form for the
            // missing page nearest the current one.
            service.send("RequestPPTDatail", cid);
            service.send("RequestPPTDatail", cid, need);
        } else if (need.size() == controlData.getPageCount()) {
            // SignalR: the one-argument form asks for every page ("-99").
            service.send("RequestPPTDatail", cid);
        } else {
            service.send("RequestPPTDatail", cid, need);
        }
    }

    private static boolean hasThumbnail(PptPageDetail detail) {
        String path = detail.getThumbnailPath();
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
