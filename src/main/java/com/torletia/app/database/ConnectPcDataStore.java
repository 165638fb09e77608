/*
 * Stores and queries ConnectedPc records: the full list, the ten latest by connectTime, the ten
 * with a recorded errExitTime, a lookup by mid, and clearing. The two saveOrUpdate methods only
 * change rows that already exist and never insert, so false tells the caller that no matching row
 * was found. Both reset errExitTime to -1, the value queryPcListByErrTime filters out.
 */
package com.torletia.app.database;

import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.ConnectedPc_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class ConnectPcDataStore {
    public static List<ConnectedPc> queryPcList(){
        return  SQLite.select().from(ConnectedPc.class)
        .queryList();
    }

    /**
     * Lists the newest connections first (connectTime descending) and returns at most ten rows.
     */
    public static List<ConnectedPc> queryPcListByTime(){
        return  SQLite.select().from(ConnectedPc.class)
                .orderBy(ConnectedPc_Table.connectTime,false)
                .limit(10)
                .queryList();
    }

    /**
     * A value of -1 means no error exit. The rows are sorted ascending, so the oldest error exit
     * comes first, and at most ten are returned.
     */
    public static List<ConnectedPc> queryPcListByErrTime(){
        return  SQLite.select().from(ConnectedPc.class)
                .where(ConnectedPc_Table.errExitTime.notEq(-1l))
                .orderBy(ConnectedPc_Table.errExitTime,true)
                .limit(10)
                .queryList();
    }

    public static ConnectedPc queryPcListByMid(String mid){
        return  SQLite.select().from(ConnectedPc.class)
                .where(ConnectedPc_Table.mid.eq(mid))
                .querySingle();
    }

    public static void clearPcList() {
        SQLite.delete().from(ConnectedPc.class).execute();
    }

    /**
     * Only an existing row with this mid is updated; when there is no match, nothing is written
     * and the method returns false.
     */
    public static boolean saveOrUpdate(String mid,long time,String ip,String deviceName,String hostname,String hostVer) {
        ConnectedPc pc = SQLite.select().from(ConnectedPc.class)
                .where(ConnectedPc_Table.mid.eq(mid))
                .querySingle();
        //非空数据 才更新操作
        if (pc!=null){
            pc.setIp(ip);
            pc.setDeviceName(deviceName);
            pc.setHostname(hostname);
            pc.setErrExitTime(-1l);
            pc.setConnectTime(time);
            pc.setHostVer(hostVer);
            pc.update();
            return true;
        }
        return false;
    }

    /**
     * Rebinds the first isSingleIp row at this ip to the new mid and time, then stops. Rows that
     * are not single-ip are skipped, and false means none qualified.
     */
    public static boolean saveOrUpdate2(String ip, String mid, long time) {
        List<ConnectedPc> pcs = SQLite.select().from(ConnectedPc.class)
                .where(ConnectedPc_Table.ip.eq(ip))
                .queryList();
        for (int x=0;x<pcs.size();x++){
            ConnectedPc pc=pcs.get(x);
            //判断单个ip 不同mid的列表
            if (pc!=null && pc.isSingleIp()){
                pc.setIp(ip);
                pc.setErrExitTime(-1l);
                pc.setMid(mid);
                pc.setConnectTime(time);
                pc.update();
                return true;
            }
        }
        return false;
    }

}
