/*
 * Builds the DBFlow definition for the database named "StarEt" at version 11. The constructor
 * registers a model adapter for each of seven tables with the holder, then registers migrations
 * keyed by database version. The overrides give fixed answers: foreign keys, consistency checks
 * and backups are all off.
 */
package com.raizlabs.android.dbflow.config;

import com.torletia.app.database.StarEt;
import com.torletia.app.model.Account;
import com.torletia.app.model.Account_Table;
import com.torletia.app.model.CloudInfo;
import com.torletia.app.model.CloudInfo_Table;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.ConnectedPc_Table;
import com.torletia.app.model.LocalFile_Table;
import com.torletia.app.model.NoteFile_Table;
import com.torletia.app.model.PptPageDetail_Table;
import com.torletia.app.model.Resource_Table;

public final class StarEtStarEt_Database extends DatabaseDefinition {
  public StarEtStarEt_Database(DatabaseHolder holder) {
    addModelAdapter(new Account_Table(this), holder);
    addModelAdapter(new CloudInfo_Table(this), holder);
    addModelAdapter(new ConnectedPc_Table(this), holder);
    addModelAdapter(new LocalFile_Table(this), holder);
    addModelAdapter(new NoteFile_Table(this), holder);
    addModelAdapter(new PptPageDetail_Table(this), holder);
    addModelAdapter(new Resource_Table(this), holder);

    // The first argument is the database version a migration is filed under. Versions 5, 3 and
    // below have no entry, and 11 matches getDatabaseVersion.
    addMigration(11, new StarEt.Migration8(Account.class));
    addMigration(10, new StarEt.Migration7(Account.class));
    addMigration(9, new StarEt.Migration6(Account.class));
    addMigration(8, new StarEt.Migration5(ConnectedPc.class));
    addMigration(7, new StarEt.Migration4(CloudInfo.class));
    addMigration(6, new StarEt.Migration3(ConnectedPc.class));
    addMigration(4, new StarEt.Migration2(Account.class));
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return StarEt.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "StarEt";
  }

  @Override
  public final int getDatabaseVersion() {
    // This is also the highest version passed to addMigration in the constructor.
    return 11;
  }
}
