/*
 * Declares the DBFlow database StarEt at version 11 together with the migrations that add columns
 * to older on-device schemas. Each nested class adds one column to one table in onPreMigrate.
 * DBFlow runs each migration whose version is above the installed one, in version order.
 * Migrations are declared for versions 2 through 8 only.
 */
package com.torletia.app.database;

import com.torletia.app.model.Account;
import com.torletia.app.model.CloudInfo;
import com.torletia.app.model.ConnectedPc;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Database(name = StarEt.NAME, version = StarEt.VERSION)
public class StarEt {

    public static final String NAME = "StarEt";

    /**
     * Raising this number triggers an upgrade on existing installs. Those installs get a new
     * column only from a migration declared at a version up to this value.
     */
    public static final int VERSION = 11;

    /**
     * Priority only orders migrations that share a version, and here each version has a single
     * one.
     */
    @Migration(version = 2, database = StarEt.class, priority = 1)//添加loginData字段
    public static class Migration2 extends AlterTableMigration<Account> {
        public Migration2(Class<Account> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "loginData");
        }
    }

    @Migration(version = 3, database = StarEt.class, priority = 1)//添加hostVer字段
    public static class Migration3 extends AlterTableMigration<ConnectedPc> {
        public Migration3(Class<ConnectedPc> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "hostVer");
        }
    }

    @Migration(version = 4, database = StarEt.class, priority = 1)
    public static class Migration4 extends AlterTableMigration<CloudInfo> {
        public Migration4(Class<CloudInfo> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The column type is resolved from the boolean primitive's class name through
            // SQLiteType.get, the same way version 6 resolves isdebug.
            addColumn(SQLiteType.get(boolean.class.getName()), "isInstalled");
        }
    }



    @Migration(version = 5, database = StarEt.class, priority = 1)
    public static class Migration5 extends AlterTableMigration<ConnectedPc> {
        public Migration5(Class<ConnectedPc> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Rows that existed before this migration hold NULL in errExitTime rather than the -1
            // that ConnectPcDataStore writes.
            addColumn(SQLiteType.get(Long.class.getName()), "errExitTime");
        }
    }

    @Migration(version = 6, database = StarEt.class, priority = 1)
    public static class Migration6 extends AlterTableMigration<Account> {
        public Migration6(Class<Account> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.get(boolean.class.getName()), "isdebug");
        }
    }

    @Migration(version = 7, database = StarEt.class, priority = 1)//添加schoolId字段
    public static class Migration7 extends AlterTableMigration<Account> {
        public Migration7(Class<Account> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "schoolId");
        }
    }

    @Migration(version = 8, database = StarEt.class, priority = 1)//添加MulticastSocketAddress字段
    public static class Migration8 extends AlterTableMigration<Account> {
        public Migration8(Class<Account> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // This Account column holds the per-account multicast address; MdnsDiscoveryUtil uses
            // it instead of its default group when it is non-empty.
            addColumn(SQLiteType.TEXT, "MulticastSocketAddress");
        }
    }


}
