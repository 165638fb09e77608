/*
 * Static DBFlow queries over the Account table: choosing the account in use by its latest
 * lastUseTime, looking one up by user and cloud or by id, listing the accounts that hold a
 * non-empty access token, and deleting every row. Each call runs its own query, and no state is
 * kept between calls.
 */
package com.torletia.app.database;

import com.torletia.app.model.Account;
import com.torletia.app.model.Account_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class AccountDataStore {

    /**
     * Removes every Account row, not only the current one.
     */
    public static void deleteAccount() {
        SQLite.delete().from(Account.class).execute();
    }

    /**
     * Of the accounts with a non-empty token, returns the one with the largest lastUseTime (sorted
     * descending, first row taken), or null when no account has a token.
     */
    public static Account getCurrent() {
        return SQLite.select().from(Account.class)
                .where(Account_Table.accessToken.notEq(""))
                .orderBy(Account_Table.lastUseTime, false)
                .querySingle();
    }

    /**
     * Both userId and cloudname must match; if several rows match, querySingle yields only the
     * first.
     */
    public static Account getCurrent(String userId, String cloudname) {
        return SQLite.select().from(Account.class)
                .where(Account_Table.userId.eq(userId))
                .and(Account_Table.cloudname.eq(cloudname))
                .querySingle();
    }

    /**
     * Uses the same ordering as getCurrent() but has no token filter, so an account whose token
     * was cleared can still be returned.
     */
    public static Account getlastCurrent() {
        return SQLite.select().from(Account.class)
                .orderBy(Account_Table.lastUseTime, false)
                .querySingle();
    }

    public static List<Account> getAccountListWithToken() {
        return SQLite.select().from(Account.class)
                .where(Account_Table.accessToken.notEq(""))
                .queryList();
    }


    public static Account getAccountById(long id) {
        return new Select().from(Account.class)
                .where(Account_Table.id.eq(id))
                .querySingle();
    }

}
