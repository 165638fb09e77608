package com.torletia.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torletia.app.model.Account;
import com.torletia.app.model.Account_Table;
import com.torletia.app.model.ConnectedPc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The app's stores and models on a real SQLite file "StarEt.db", through the DBFlow stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataStoresTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FlowManager.destroy();
        context.deleteDatabase("StarEt.db");
        FlowManager.init(new FlowConfig.Builder(context).build());
    }

    @After
    public void tearDown() {
        FlowManager.destroy();
    }

    private static Account login(String userId, String token) throws InterruptedException {
        Thread.sleep(5); // each login gets a later lastUseTime
        Account account = new Account();
        account.setUserId(userId);
        account.setAccessToken(token);
        account.setCloudname("cloud");
        account.updateLastUseTime();
        assertTrue(account.save());
        return account;
    }

    private static ConnectedPc pc(String mid, String ip, long connectTime, long errExitTime) {
        ConnectedPc pc = new ConnectedPc();
        pc.setMid(mid);
        pc.setIp(ip);
        pc.setDeviceName("PC " + mid);
        pc.setConnectTime(connectTime);
        pc.setErrExitTime(errExitTime);
        assertTrue(pc.save());
        return pc;
    }

    @Test
    public void accountsSaveUpdateQueryAndDelete() throws Exception {
        Account first = login("u1", "t1");
        Account second = login("u2", "t2");
        assertTrue(second.exists());
        assertEquals("u2", Account.getCurrent().getUserId());

        // Logout empties the token, so the current account is the other one again.
        second.setAccessToken("");
        assertTrue(second.update());
        assertEquals("u1", Account.getCurrent().getUserId());
        assertEquals("u2", AccountDataStore.getlastCurrent().getUserId());
        assertEquals(1, AccountDataStore.getAccountListWithToken().size());

        first.setNickname("Ann");
        first.setIsdebug(true);
        assertTrue(first.save()); // the row exists, so this updates it
        Account loaded = AccountDataStore.getCurrent("u1", "cloud");
        assertEquals("Ann", loaded.getNickname());
        assertTrue(loaded.isIsdebug());
        assertNull(AccountDataStore.getCurrent("u1", "other"));
        assertEquals(2, SQLite.select().from(Account.class).queryList().size());

        // Sign-in deletes every account, then saves the signed-in one as a new row.
        AccountDataStore.deleteAccount();
        assertNull(Account.getCurrent());
        assertFalse(first.exists());
        assertTrue(first.save());
        assertEquals("Ann", Account.getCurrent().getNickname());

        assertTrue(first.delete());
        assertNull(Account.getCurrent());
    }

    @Test
    public void connectedPcsSaveQueryOrderLimitAndDelete() {
        // Every third PC left abnormally: m3 at 97, m6 at 94, m9 at 91, m12 at 88.
        for (int i = 1; i <= 12; i++) {
            pc("m" + i, "192.0.2." + i, i * 1000L, i % 3 == 0 ? 100L - i : -1L);
        }
        List<ConnectedPc> recent = ConnectPcDataStore.queryPcListByTime();
        assertEquals(10, recent.size());
        assertEquals(12000L, recent.get(0).getConnectTime());
        assertEquals(3000L, recent.get(9).getConnectTime());

        List<ConnectedPc> exited = ConnectPcDataStore.queryPcListByErrTime();
        assertEquals(4, exited.size());
        assertEquals("m12", exited.get(0).getMid());
        assertEquals("m3", exited.get(3).getMid());

        assertEquals("192.0.2.5", ConnectPcDataStore.queryPcListByMid("m5").getIp());
        assertNull(ConnectPcDataStore.queryPcListByMid("none"));

        assertTrue(ConnectPcDataStore.saveOrUpdate("m3", 50000L, "192.0.2.99", "Lab", "host3", "2.0"));
        ConnectedPc updated = ConnectPcDataStore.queryPcListByMid("m3");
        assertEquals("192.0.2.99", updated.getIp());
        assertEquals(-1L, updated.getErrExitTime());
        assertEquals("2.0", updated.getHostVer());
        assertFalse(ConnectPcDataStore.saveOrUpdate("none", 1L, "192.0.2.1", "x", "y", "1"));
        assertEquals(12, ConnectPcDataStore.queryPcList().size());

        assertTrue(updated.delete());
        assertFalse(updated.exists());
        assertNull(ConnectPcDataStore.queryPcListByMid("m3"));
        ConnectPcDataStore.clearPcList();
        assertTrue(ConnectPcDataStore.queryPcList().isEmpty());
    }

    @Test
    public void upgradeFromVersion3AddsColumnsAndKeepsRows() {
        FlowManager.destroy();
        context.deleteDatabase("StarEt.db");
        // Version 3: Account without the four columns added by later migrations, no other table.
        String accountV3 = new Account_Table(null).getCreationQuery()
                .replace(", `MulticastSocketAddress` TEXT", "")
                .replace(", `isdebug` INTEGER", "")
                .replace(", `schoolId` TEXT", "")
                .replace(", `loginData` TEXT", "");
        File file = context.getDatabasePath("StarEt.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(accountV3);
        old.execSQL("INSERT INTO `Account`(`userId`,`accessToken`,`lastUseTime`) VALUES ('old','token',5)");
        old.setVersion(3);
        old.close();

        FlowManager.init(new FlowConfig.Builder(context).build());

        Account account = Account.getCurrent();
        assertEquals("old", account.getUserId());
        assertNull(account.getLoginData());
        account.setLoginData("{}");
        account.setSchoolId("s1");
        assertTrue(account.update());
        assertEquals("s1", Account.getCurrent().getSchoolId());
        assertEquals("{}", Account.getCurrent().getLoginData());

        // ConnectedPc was created whole during the upgrade; its column migrations were skipped.
        pc("m1", "192.0.2.1", 1L, -1L);
        assertEquals(1, ConnectPcDataStore.queryPcList().size());
    }
}
