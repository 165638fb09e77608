/*
 * Maps Account objects to and from the SQLite table `Account` through the DBFlow ModelAdapter
 * contract. The table's row key `id` is held in the Java field localUserId, and the other 37
 * columns copy Account fields, with booleans stored as INTEGER 1 or 0. Writes run through fixed
 * SQL strings whose `?` placeholders the bindTo methods fill in the same column order, so any
 * change to a column must be made in the SQL, in every binder and in loadFromCursor together.
 * Reads go the other way in loadFromCursor, and the static Property fields name each column for
 * query building and getProperty lookups.
 */
package com.torletia.app.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Holds no instance state of its own; the column Property objects are static and shared by every
 * adapter instance.
 */
public final class Account_Table extends ModelAdapter<Account> {
    /**
     * Passes the database definition to ModelAdapter, which ties this adapter to that database.
     */
    public Account_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Tells the framework which model type this adapter reads and writes.
     */
    public final Class<Account> getModelClass() {
        return Account.class;
    }

    /**
     * Finds the column Property for a column name given with or without backticks, for example
     * "email" or "`email`", since both forms end up as "`email`" before the switch. The match is
     * exact and case-sensitive, so the name must be the column name and not the Java field name:
     * "easyDrawshortcut" works, while "cloudId" becomes "`cloudId`", matches no case and throws.
     */
    public final Property getProperty(String str) {
        // Adds backticks only when the name does not already have them, which gives the switch one
        // form to compare against.
        String quoted = QueryBuilder.quoteIfNeeded(str);
        switch (quoted) {
            case "`datapath`":
                return datapath;
            case "`unionId`":
                return unionId;
            case "`email`":
                return email;
            case "`easytalkshortcut`":
                return easytalkshortcut;
            case "`isshowupdate`":
                return isshowupdate;
            case "`schoolId`":
                return schoolId;
            case "`isdebug`":
                return isdebug;
            case "`qqId`":
                return qqId;
            case "`role`":
                return role;
            case "`userName`":
                return userName;
            case "`cloudaccounthost`":
                return cloudaccounthost;
            case "`MulticastSocketAddress`":
                return MulticastSocketAddress;
            case "`cloudname`":
                return cloudname;
            case "`easywriteshortcut`":
                return easywriteshortcut;
            case "`avatar`":
                return avatar;
            case "`cloudid`":
                return cloudid;
            case "`cloudnotehost`":
                return cloudnotehost;
            case "`accessToken`":
                return accessToken;
            case "`userId`":
                return userId;
            case "`userConfiguration`":
                return userConfiguration;
            case "`notebookUsn`":
                return notebookUsn;
            case "`noteUsn`":
                return noteUsn;
            case "`lastUseTime`":
                return lastUseTime;
            case "`forbidregister`":
                return forbidregister;
            case "`id`":
                return id;
            case "`easyphotoshortcut`":
                return easyphotoshortcut;
            case "`plaintext`":
                return plaintext;
            case "`nickname`":
                return nickname;
            case "`easyvideoshortcut`":
                return easyvideoshortcut;
            case "`verified`":
                return verified;
            case "`lastUsn`":
                return lastUsn;
            case "`originPassword`":
                return originPassword;
            case "`isAutoConnect`":
                return isAutoConnect;
            case "`password`":
                return password;
            case "`easyDrawshortcut`":
                return easyDrawshortcut;
            case "`isignoreversion`":
                return isignoreversion;
            case "`loginData`":
                return loginData;
            case "`issavedpassword`":
                return issavedpassword;
            // Any name that is not one of the 38 columns ends here, so callers get an exception
            // and never a null Property.
            default:
                throw new IllegalArgumentException(
                        "Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Receives the row id that SQLite assigned after an insert and stores it in localUserId, which
     * keeps the object in step with its row for later updates, deletes and exists checks.
     */
    public final void updateAutoIncrement(Account account, Number number) {
        account.localUserId = number.longValue();
    }

    /**
     * Boxes localUserId so the framework can read the current key; 0 means the object has not been
     * given a row yet, which is what exists relies on.
     */
    public final Number getAutoIncrementingId(Account account) {
        return Long.valueOf(account.localUserId);
    }

    /**
     * Names the AUTOINCREMENT column from the creation query; the insert query leaves it out so
     * that SQLite can pick the value.
     */
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Declares 38 columns: `id` as the AUTOINCREMENT key plus 37 data columns. Boolean fields are
     * stored as INTEGER and lastUseTime as INTEGER holding a long. IF NOT EXISTS lets the
     * statement run again on an existing database without error, and an existing table keeps its
     * old columns.
     */
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Account`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT, `userName` TEXT, `email` TEXT, `verified` INTEGER, `avatar` TEXT, `accessToken` TEXT, `qqId` TEXT, `isignoreversion` INTEGER, `unionId` TEXT, `isAutoConnect` INTEGER, `userConfiguration` TEXT, `role` INTEGER, `noteUsn` INTEGER, `notebookUsn` INTEGER, `lastUseTime` INTEGER, `isshowupdate` INTEGER, `nickname` TEXT, `MulticastSocketAddress` TEXT, `easytalkshortcut` INTEGER, `easyvideoshortcut` INTEGER, `easyphotoshortcut` INTEGER, `easyDrawshortcut` INTEGER, `easywriteshortcut` INTEGER, `password` TEXT, `originPassword` TEXT, `isdebug` INTEGER, `issavedpassword` INTEGER, `cloudname` TEXT, `cloudid` TEXT, `schoolId` TEXT, `loginData` TEXT, `cloudnotehost` TEXT, `cloudaccounthost` TEXT, `forbidregister` TEXT, `plaintext` TEXT, `datapath` TEXT, `lastUsn` INTEGER)";
    }

    /**
     * Fills ContentValues for an insert with all columns except `id`, so SQLite assigns the key.
     * Keys carry the backticks used in the SQL strings, and several fields are written to columns
     * spelled differently: cloudId to `cloudid`, Cloudnotehost to `cloudnotehost`,
     * Cloudaccounthost to `cloudaccounthost`, forbidRegister to `forbidregister`, plainText to
     * `plaintext` and lastSyncUsn to `lastUsn`.
     */
    public final void bindToInsertValues(ContentValues contentValues, Account account) {
        contentValues.put("`userId`", account.userId);
        contentValues.put("`userName`", account.userName);
        contentValues.put("`email`", account.email);
        // Booleans go in as Integer 1 or 0 to match the INTEGER column type; verified true is
        // stored as 1.
        contentValues.put("`verified`", Integer.valueOf(account.verified ? 1 : 0));
        contentValues.put("`avatar`", account.avatar);
        contentValues.put("`accessToken`", account.accessToken);
        contentValues.put("`qqId`", account.qqId);
        // isignoreversion is an int field, not a boolean, so it is stored as its number and not
        // folded to 1 or 0.
        contentValues.put("`isignoreversion`", Integer.valueOf(account.isignoreversion));
        contentValues.put("`unionId`", account.unionId);
        contentValues.put("`isAutoConnect`", Integer.valueOf(account.isAutoConnect ? 1 : 0));
        contentValues.put("`userConfiguration`", account.userConfiguration);
        contentValues.put("`role`", Integer.valueOf(account.role));
        contentValues.put("`noteUsn`", Integer.valueOf(account.noteUsn));
        contentValues.put("`notebookUsn`", Integer.valueOf(account.notebookUsn));
        contentValues.put("`lastUseTime`", Long.valueOf(account.lastUseTime));
        contentValues.put("`isshowupdate`", Integer.valueOf(account.isshowupdate ? 1 : 0));
        contentValues.put("`nickname`", account.nickname);
        contentValues.put("`MulticastSocketAddress`", account.MulticastSocketAddress);
        contentValues.put("`easytalkshortcut`", Integer.valueOf(account.easytalkshortcut ? 1 : 0));
        contentValues.put("`easyvideoshortcut`", Integer.valueOf(account.easyvideoshortcut ? 1 : 0));
        contentValues.put("`easyphotoshortcut`", Integer.valueOf(account.easyphotoshortcut ? 1 : 0));
        contentValues.put("`easyDrawshortcut`", Integer.valueOf(account.easydrawshortcut ? 1 : 0));
        contentValues.put("`easywriteshortcut`", Integer.valueOf(account.easywriteshortcut ? 1 : 0));
        contentValues.put("`password`", account.password);
        contentValues.put("`originPassword`", account.originPassword);
        contentValues.put("`isdebug`", Integer.valueOf(account.isdebug ? 1 : 0));
        contentValues.put("`issavedpassword`", Integer.valueOf(account.issavedpassword ? 1 : 0));
        contentValues.put("`cloudname`", account.cloudname);
        // The field cloudId is written to the column `cloudid`, whose name is in lower case.
        contentValues.put("`cloudid`", account.cloudId);
        contentValues.put("`schoolId`", account.schoolId);
        contentValues.put("`loginData`", account.loginData);
        contentValues.put("`cloudnotehost`", account.Cloudnotehost);
        contentValues.put("`cloudaccounthost`", account.Cloudaccounthost);
        contentValues.put("`forbidregister`", account.forbidRegister);
        contentValues.put("`plaintext`", account.plainText);
        contentValues.put("`datapath`", account.datapath);
        // The field lastSyncUsn is written to the column `lastUsn`, the last of the 37 insert
        // columns.
        contentValues.put("`lastUsn`", Integer.valueOf(account.lastSyncUsn));
    }

    /**
     * Writes the full row, `id` included, for writes that must keep the current key.
     */
    public final void bindToContentValues(ContentValues contentValues, Account account) {
        // Puts `id` first and then reuses the insert binder for the other 37 columns, so the two
        // methods can't drift apart.
        contentValues.put("`id`", Long.valueOf(account.localUserId));
        bindToInsertValues(contentValues, account);
    }

    /**
     * Binds the 37 non-key columns to placeholders i+1 through i+37, where placeholders are
     * 1-based. With i = 0 it fills getInsertStatementQuery's 37 placeholders; with i = 1, as
     * bindToStatement passes, userId goes to 2 and lastUsn to 38, after `id` at 1. The order here
     * must match the column lists in both SQL strings.
     */
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, Account account, int i) {
        // bindStringOrNull binds SQL NULL when the string field is null, which a plain string bind
        // would not allow.
        databaseStatement.bindStringOrNull(i + 1, account.userId);
        databaseStatement.bindStringOrNull(i + 2, account.userName);
        databaseStatement.bindStringOrNull(i + 3, account.email);
        databaseStatement.bindLong(i + 4, account.verified ? 1 : 0);
        databaseStatement.bindStringOrNull(i + 5, account.avatar);
        databaseStatement.bindStringOrNull(i + 6, account.accessToken);
        databaseStatement.bindStringOrNull(i + 7, account.qqId);
        // The int value of isignoreversion is bound as a long without being turned into 1 or 0, in
        // line with bindToInsertValues.
        databaseStatement.bindLong(i + 8, (long) account.isignoreversion);
        databaseStatement.bindStringOrNull(i + 9, account.unionId);
        databaseStatement.bindLong(i + 10, account.isAutoConnect ? 1 : 0);
        databaseStatement.bindStringOrNull(i + 11, account.userConfiguration);
        databaseStatement.bindLong(i + 12, account.role);
        databaseStatement.bindLong(i + 13, account.noteUsn);
        databaseStatement.bindLong(i + 14, account.notebookUsn);
        databaseStatement.bindLong(i + 15, account.lastUseTime);
        databaseStatement.bindLong(i + 16, account.isshowupdate ? 1 : 0);
        databaseStatement.bindStringOrNull(i + 17, account.nickname);
        databaseStatement.bindStringOrNull(i + 18, account.MulticastSocketAddress);
        databaseStatement.bindLong(i + 19, account.easytalkshortcut ? 1 : 0);
        databaseStatement.bindLong(i + 20, account.easyvideoshortcut ? 1 : 0);
        databaseStatement.bindLong(i + 21, account.easyphotoshortcut ? 1 : 0);
        databaseStatement.bindLong(i + 22, account.easydrawshortcut ? 1 : 0);
        databaseStatement.bindLong(i + 23, account.easywriteshortcut ? 1 : 0);
        databaseStatement.bindStringOrNull(i + 24, account.password);
        databaseStatement.bindStringOrNull(i + 25, account.originPassword);
        databaseStatement.bindLong(i + 26, account.isdebug ? 1 : 0);
        databaseStatement.bindLong(i + 27, account.issavedpassword ? 1 : 0);
        databaseStatement.bindStringOrNull(i + 28, account.cloudname);
        databaseStatement.bindStringOrNull(i + 29, account.cloudId);
        databaseStatement.bindStringOrNull(i + 30, account.schoolId);
        databaseStatement.bindStringOrNull(i + 31, account.loginData);
        databaseStatement.bindStringOrNull(i + 32, account.Cloudnotehost);
        databaseStatement.bindStringOrNull(i + 33, account.Cloudaccounthost);
        databaseStatement.bindStringOrNull(i + 34, account.forbidRegister);
        databaseStatement.bindStringOrNull(i + 35, account.plainText);
        databaseStatement.bindStringOrNull(i + 36, account.datapath);
        // Placeholder i+37 is the last one: 37 with i = 0 and 38 with i = 1, matching the
        // placeholder count in each insert string.
        databaseStatement.bindLong(i + 37, (long) account.lastSyncUsn);
    }

    /**
     * Fills getCompiledStatementQuery, whose 38 placeholders start with `id`, so the row is
     * inserted with the key the object already has.
     */
    public final void bindToStatement(DatabaseStatement databaseStatement, Account account) {
        // Binds the key first at placeholder 1, which is why the call below starts the data
        // columns at offset 1.
        databaseStatement.bindLong(1, account.localUserId);
        bindToInsertStatement(databaseStatement, account, 1);
    }

    /**
     * Fills getUpdateStatementQuery's 39 placeholders: 1 through 38 set every column, `id`
     * included, and 39 is the WHERE key. The indexes are written out in full and do not reuse
     * bindToInsertStatement, so a column change must be repeated here.
     */
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, Account account) {
        // SET `id`=? gets the same localUserId as the WHERE clause, so the update rewrites the key
        // with its own value and the row keeps its id.
        databaseStatement.bindLong(1, account.localUserId);
        // Placeholders 2 to 38 follow the same column order as the insert strings, shifted by one
        // for the leading `id`.
        databaseStatement.bindStringOrNull(2, account.userId);
        databaseStatement.bindStringOrNull(3, account.userName);
        databaseStatement.bindStringOrNull(4, account.email);
        databaseStatement.bindLong(5, (long) (account.verified ? 1 : 0));
        databaseStatement.bindStringOrNull(6, account.avatar);
        databaseStatement.bindStringOrNull(7, account.accessToken);
        databaseStatement.bindStringOrNull(8, account.qqId);
        databaseStatement.bindLong(9, (long) account.isignoreversion);
        databaseStatement.bindStringOrNull(10, account.unionId);
        databaseStatement.bindLong(11, (long) (account.isAutoConnect ? 1 : 0));
        databaseStatement.bindStringOrNull(12, account.userConfiguration);
        databaseStatement.bindLong(13, (long) account.role);
        databaseStatement.bindLong(14, (long) account.noteUsn);
        databaseStatement.bindLong(15, (long) account.notebookUsn);
        databaseStatement.bindLong(16, (long) account.lastUseTime);
        databaseStatement.bindLong(17, (long) (account.isshowupdate ? 1 : 0));
        databaseStatement.bindStringOrNull(18, account.nickname);
        databaseStatement.bindStringOrNull(19, account.MulticastSocketAddress);
        databaseStatement.bindLong(20, (long) (account.easytalkshortcut ? 1 : 0));
        databaseStatement.bindLong(21, (long) (account.easyvideoshortcut ? 1 : 0));
        databaseStatement.bindLong(22, (long) (account.easyphotoshortcut ? 1 : 0));
        databaseStatement.bindLong(23, (long) (account.easydrawshortcut ? 1 : 0));
        databaseStatement.bindLong(24, (long) (account.easywriteshortcut ? 1 : 0));
        databaseStatement.bindStringOrNull(25, account.password);
        databaseStatement.bindStringOrNull(26, account.originPassword);
        databaseStatement.bindLong(27, (long) (account.isdebug ? 1 : 0));
        databaseStatement.bindLong(28, (long) (account.issavedpassword ? 1 : 0));
        databaseStatement.bindStringOrNull(29, account.cloudname);
        databaseStatement.bindStringOrNull(30, account.cloudId);
        databaseStatement.bindStringOrNull(31, account.schoolId);
        databaseStatement.bindStringOrNull(32, account.loginData);
        databaseStatement.bindStringOrNull(33, account.Cloudnotehost);
        databaseStatement.bindStringOrNull(34, account.Cloudaccounthost);
        databaseStatement.bindStringOrNull(35, account.forbidRegister);
        databaseStatement.bindStringOrNull(36, account.plainText);
        databaseStatement.bindStringOrNull(37, account.datapath);
        databaseStatement.bindLong(38, (long) account.lastSyncUsn);
        // Placeholder 39 is the WHERE `id`=? key that picks the row to update; if no row has that
        // id, the update changes nothing.
        databaseStatement.bindLong(39, account.localUserId);
    }

    /**
     * The delete string has a single placeholder, the row key, so only localUserId is needed to
     * remove the row.
     */
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, Account account) {
        databaseStatement.bindLong(1, account.localUserId);
    }

    /**
     * Lists 37 columns and 37 placeholders, leaving out `id` so AUTOINCREMENT assigns it;
     * bindToInsertStatement with offset 0 fills it.
     */
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Account`(`userId`,`userName`,`email`,`verified`,`avatar`,`accessToken`,`qqId`,`isignoreversion`,`unionId`,`isAutoConnect`,`userConfiguration`,`role`,`noteUsn`,`notebookUsn`,`lastUseTime`,`isshowupdate`,`nickname`,`MulticastSocketAddress`,`easytalkshortcut`,`easyvideoshortcut`,`easyphotoshortcut`,`easyDrawshortcut`,`easywriteshortcut`,`password`,`originPassword`,`isdebug`,`issavedpassword`,`cloudname`,`cloudid`,`schoolId`,`loginData`,`cloudnotehost`,`cloudaccounthost`,`forbidregister`,`plaintext`,`datapath`,`lastUsn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Same as the insert string but with `id` first, 38 placeholders in all, filled by
     * bindToStatement.
     */
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Account`(`id`,`userId`,`userName`,`email`,`verified`,`avatar`,`accessToken`,`qqId`,`isignoreversion`,`unionId`,`isAutoConnect`,`userConfiguration`,`role`,`noteUsn`,`notebookUsn`,`lastUseTime`,`isshowupdate`,`nickname`,`MulticastSocketAddress`,`easytalkshortcut`,`easyvideoshortcut`,`easyphotoshortcut`,`easyDrawshortcut`,`easywriteshortcut`,`password`,`originPassword`,`isdebug`,`issavedpassword`,`cloudname`,`cloudid`,`schoolId`,`loginData`,`cloudnotehost`,`cloudaccounthost`,`forbidregister`,`plaintext`,`datapath`,`lastUsn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Sets all 38 columns and matches on `id`, 39 placeholders in all, filled only by
     * bindToUpdateStatement.
     */
    public final String getUpdateStatementQuery() {
        return "UPDATE `Account` SET `id`=?,`userId`=?,`userName`=?,`email`=?,`verified`=?,`avatar`=?,`accessToken`=?,`qqId`=?,`isignoreversion`=?,`unionId`=?,`isAutoConnect`=?,`userConfiguration`=?,`role`=?,`noteUsn`=?,`notebookUsn`=?,`lastUseTime`=?,`isshowupdate`=?,`nickname`=?,`MulticastSocketAddress`=?,`easytalkshortcut`=?,`easyvideoshortcut`=?,`easyphotoshortcut`=?,`easyDrawshortcut`=?,`easywriteshortcut`=?,`password`=?,`originPassword`=?,`isdebug`=?,`issavedpassword`=?,`cloudname`=?,`cloudid`=?,`schoolId`=?,`loginData`=?,`cloudnotehost`=?,`cloudaccounthost`=?,`forbidregister`=?,`plaintext`=?,`datapath`=?,`lastUsn`=? WHERE `id`=?";
    }

    /**
     * Removes the single row whose key matches, bound by bindToDeleteStatement.
     */
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Account` WHERE `id`=?";
    }

    /**
     * Copies one cursor row into an existing Account, looking each column up by its plain name
     * without backticks. The OrDefault getters cover a column that is NULL or not in the query's
     * result set, so a partial select still loads. Fields whose column names differ are read back
     * from those columns, such as cloudId from "cloudid" and lastSyncUsn from "lastUsn".
     */
    public final void loadFromCursor(FlowCursor flowCursor, Account account) {
        // The key is read into localUserId, so a loaded object can be updated or deleted
        // afterwards.
        account.localUserId = flowCursor.getLongOrDefault("id");
        account.userId = flowCursor.getStringOrDefault("userId");
        account.userName = flowCursor.getStringOrDefault("userName");
        account.email = flowCursor.getStringOrDefault("email");
        // Boolean columns are read by hand: an index of -1, meaning the column is not in the
        // result set, or a NULL value gives false, and only a present non-NULL value goes through
        // getBoolean.
        int columnIndex = flowCursor.getColumnIndex("verified");
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            account.verified = false;
        } else {
            account.verified = flowCursor.getBoolean(columnIndex);
        }
        account.avatar = flowCursor.getStringOrDefault("avatar");
        account.accessToken = flowCursor.getStringOrDefault("accessToken");
        account.qqId = flowCursor.getStringOrDefault("qqId");
        // isignoreversion comes back as an int, matching how it is written.
        account.isignoreversion = flowCursor.getIntOrDefault("isignoreversion");
        account.unionId = flowCursor.getStringOrDefault("unionId");
        int columnIndex2 = flowCursor.getColumnIndex("isAutoConnect");
        if (columnIndex2 == -1 || flowCursor.isNull(columnIndex2)) {
            account.isAutoConnect = false;
        } else {
            account.isAutoConnect = flowCursor.getBoolean(columnIndex2);
        }
        account.userConfiguration = flowCursor.getStringOrDefault("userConfiguration");
        account.role = flowCursor.getIntOrDefault("role");
        account.noteUsn = flowCursor.getIntOrDefault("noteUsn");
        account.notebookUsn = flowCursor.getIntOrDefault("notebookUsn");
        account.lastUseTime = flowCursor.getLongOrDefault("lastUseTime");
        int columnIndex3 = flowCursor.getColumnIndex("isshowupdate");
        if (columnIndex3 == -1 || flowCursor.isNull(columnIndex3)) {
            account.isshowupdate = false;
        } else {
            account.isshowupdate = flowCursor.getBoolean(columnIndex3);
        }
        account.nickname = flowCursor.getStringOrDefault("nickname");
        account.MulticastSocketAddress = flowCursor.getStringOrDefault("MulticastSocketAddress");
        int columnIndex4 = flowCursor.getColumnIndex("easytalkshortcut");
        if (columnIndex4 == -1 || flowCursor.isNull(columnIndex4)) {
            account.easytalkshortcut = false;
        } else {
            account.easytalkshortcut = flowCursor.getBoolean(columnIndex4);
        }
        int columnIndex5 = flowCursor.getColumnIndex("easyvideoshortcut");
        if (columnIndex5 == -1 || flowCursor.isNull(columnIndex5)) {
            account.easyvideoshortcut = false;
        } else {
            account.easyvideoshortcut = flowCursor.getBoolean(columnIndex5);
        }
        int columnIndex6 = flowCursor.getColumnIndex("easyphotoshortcut");
        if (columnIndex6 == -1 || flowCursor.isNull(columnIndex6)) {
            account.easyphotoshortcut = false;
        } else {
            account.easyphotoshortcut = flowCursor.getBoolean(columnIndex6);
        }
        int columnIndex7 = flowCursor.getColumnIndex("easyDrawshortcut");
        if (columnIndex7 == -1 || flowCursor.isNull(columnIndex7)) {
            account.easydrawshortcut = false;
        } else {
            account.easydrawshortcut = flowCursor.getBoolean(columnIndex7);
        }
        int columnIndex8 = flowCursor.getColumnIndex("easywriteshortcut");
        if (columnIndex8 == -1 || flowCursor.isNull(columnIndex8)) {
            account.easywriteshortcut = false;
        } else {
            account.easywriteshortcut = flowCursor.getBoolean(columnIndex8);
        }
        account.password = flowCursor.getStringOrDefault("password");
        account.originPassword = flowCursor.getStringOrDefault("originPassword");
        int columnIndex9 = flowCursor.getColumnIndex("isdebug");
        if (columnIndex9 == -1 || flowCursor.isNull(columnIndex9)) {
            account.isdebug = false;
        } else {
            account.isdebug = flowCursor.getBoolean(columnIndex9);
        }
        int columnIndex10 = flowCursor.getColumnIndex("issavedpassword");
        if (columnIndex10 == -1 || flowCursor.isNull(columnIndex10)) {
            account.issavedpassword = false;
        } else {
            account.issavedpassword = flowCursor.getBoolean(columnIndex10);
        }
        account.cloudname = flowCursor.getStringOrDefault("cloudname");
        account.cloudId = flowCursor.getStringOrDefault("cloudid");
        account.schoolId = flowCursor.getStringOrDefault("schoolId");
        account.loginData = flowCursor.getStringOrDefault("loginData");
        account.Cloudnotehost = flowCursor.getStringOrDefault("cloudnotehost");
        account.Cloudaccounthost = flowCursor.getStringOrDefault("cloudaccounthost");
        account.forbidRegister = flowCursor.getStringOrDefault("forbidregister");
        account.plainText = flowCursor.getStringOrDefault("plaintext");
        account.datapath = flowCursor.getStringOrDefault("datapath");
        // The `lastUsn` column fills lastSyncUsn, the last of the 38 columns read.
        account.lastSyncUsn = flowCursor.getIntOrDefault("lastUsn");
    }

    /**
     * Uses the auto-increment saver so inserts rely on the `id` hooks above and get the new key
     * written back through updateAutoIncrement.
     */
    public final ModelSaver<Account> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    /**
     * Reports whether this Account already has a row, which decides between insert and update on
     * save.
     */
    public final boolean exists(Account account, DatabaseWrapper databaseWrapper) {
        // A localUserId of 0 or below returns false without a query, so a new Account whose key is
        // still 0 is always treated as new. Otherwise a count query with the key clause asks the
        // database whether a row with that id is present.
        return account.localUserId > 0
                && SQLite.selectCountOf(new IProperty[0]).from(Account.class).where(getPrimaryConditionClause(account)).hasData(databaseWrapper);
    }

    /**
     * Builds the WHERE `id` = localUserId clause that identifies this object's row, used by exists
     * and by the framework's key-based lookups.
     */
    public final OperatorGroup getPrimaryConditionClause(Account account) {
        return OperatorGroup.clause().and(id.eq(Long.valueOf(account.localUserId)));
    }

    /**
     * Each static Property names one column of `Account` with its Java type, for building typed
     * queries, and getProperty hands back these same shared objects.
     */
    public static final Property<Long> id = new Property(Account.class, "id");
    public static final Property<String> userId = new Property(Account.class, "userId");
    public static final Property<String> userName = new Property(Account.class, "userName");
    public static final Property<String> email = new Property(Account.class, "email");
    /**
     * Typed Boolean for query building, although the column itself stores INTEGER 1 or 0.
     */
    public static final Property<Boolean> verified = new Property(Account.class, "verified");
    public static final Property<String> avatar = new Property(Account.class, "avatar");
    public static final Property<String> accessToken = new Property(Account.class, "accessToken");
    public static final Property<String> qqId = new Property(Account.class, "qqId");
    public static final Property<Integer> isignoreversion = new Property(Account.class, "isignoreversion");
    public static final Property<String> unionId = new Property(Account.class, "unionId");
    public static final Property<Boolean> isAutoConnect = new Property(Account.class, "isAutoConnect");
    public static final Property<String> userConfiguration = new Property(Account.class, "userConfiguration");
    public static final Property<Integer> role = new Property(Account.class, "role");
    public static final Property<Integer> noteUsn = new Property(Account.class, "noteUsn");
    public static final Property<Integer> notebookUsn = new Property(Account.class, "notebookUsn");
    public static final Property<Long> lastUseTime = new Property(Account.class, "lastUseTime");
    public static final Property<Boolean> isshowupdate = new Property(Account.class, "isshowupdate");
    public static final Property<String> nickname = new Property(Account.class, "nickname");
    public static final Property<String> MulticastSocketAddress = new Property(Account.class, "MulticastSocketAddress");
    public static final Property<Boolean> easytalkshortcut = new Property(Account.class, "easytalkshortcut");
    public static final Property<Boolean> easyvideoshortcut = new Property(Account.class, "easyvideoshortcut");
    public static final Property<Boolean> easyphotoshortcut = new Property(Account.class, "easyphotoshortcut");
    public static final Property<Boolean> easyDrawshortcut = new Property(Account.class, "easyDrawshortcut");
    public static final Property<Boolean> easywriteshortcut = new Property(Account.class, "easywriteshortcut");
    public static final Property<String> password = new Property(Account.class, "password");
    public static final Property<String> originPassword = new Property(Account.class, "originPassword");
    public static final Property<Boolean> isdebug = new Property(Account.class, "isdebug");
    public static final Property<Boolean> issavedpassword = new Property(Account.class, "issavedpassword");
    public static final Property<String> cloudname = new Property(Account.class, "cloudname");
    public static final Property<String> cloudid = new Property(Account.class, "cloudid");
    public static final Property<String> schoolId = new Property(Account.class, "schoolId");
    public static final Property<String> loginData = new Property(Account.class, "loginData");
    public static final Property<String> cloudnotehost = new Property(Account.class, "cloudnotehost");
    public static final Property<String> cloudaccounthost = new Property(Account.class, "cloudaccounthost");
    public static final Property<String> forbidregister = new Property(Account.class, "forbidregister");
    public static final Property<String> plaintext = new Property(Account.class, "plaintext");
    public static final Property<String> datapath = new Property(Account.class, "datapath");
    public static final Property<Integer> lastUsn = new Property(Account.class, "lastUsn");
    /**
     * Lists all 38 columns in the same order as the creation query, with `id` first.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, userId, userName, email, verified, avatar, accessToken, qqId, isignoreversion, unionId, isAutoConnect, userConfiguration, role, noteUsn, notebookUsn, lastUseTime, isshowupdate, nickname, MulticastSocketAddress, easytalkshortcut, easyvideoshortcut, easyphotoshortcut, easyDrawshortcut, easywriteshortcut, password, originPassword, isdebug, issavedpassword, cloudname, cloudid, schoolId, loginData, cloudnotehost, cloudaccounthost, forbidregister, plaintext, datapath, lastUsn};

    /**
     * Returned with backticks, the same quoting used in every SQL string in this adapter.
     */
    public final String getTableName() {
        return "`Account`";
    }

    /**
     * Creates an empty Account for the framework, which then fills it through loadFromCursor when
     * it reads a row.
     */
    public final Account newInstance() {
        return new Account();
    }

    /**
     * Returns the shared static array itself, so changes a caller makes to it would be seen by
     * every later caller.
     */
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }
}
