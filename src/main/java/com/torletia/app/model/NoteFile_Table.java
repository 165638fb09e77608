/*
 * DBFlow ModelAdapter that maps NoteFile to the `NoteFile` SQLite table. It translates between
 * field names (fileId, newNoteId, mLocalPath, url) and column names (fileLocalId, noteId,
 * localPath, url) when binding values and reading cursors. id is an autoincrement primary key:
 * insert SQL leaves it out, AutoIncrementModelSaver writes the generated key back through
 * updateAutoIncrement, and delete, update and existence checks key on id. The parameter positions
 * in each bind method must line up with the column order of the SQL strings in this class.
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

public final class NoteFile_Table extends ModelAdapter<NoteFile> {

  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<>(NoteFile.class, "id");

  public static final Property<String> fileLocalId = new Property<>(NoteFile.class, "fileLocalId");

  public static final Property<String> noteId = new Property<>(NoteFile.class, "noteId");

  public static final Property<String> localPath = new Property<>(NoteFile.class, "localPath");

  public static final Property<String> url = new Property<>(NoteFile.class, "url");

  /**
   * Order matches the creation query's columns. getAllColumnProperties hands out this same array
   * instance.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, fileLocalId, noteId, localPath, url};

  public NoteFile_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<NoteFile> getModelClass() {
    return NoteFile.class;
  }

  @Override
  public final NoteFile newInstance() {
    return new NoteFile();
  }

  @Override
  public final Property getProperty(String columnName) {
    // A bare column name is wrapped in backticks before matching, so quoted and unquoted names
    // both resolve. Field names such as "fileId" are not column names and throw.
    String columnExpr = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnExpr) {
      case "`fileLocalId`": {
        return fileLocalId;
      }
      case "`id`": {
        return id;
      }
      case "`url`": {
        return url;
      }
      case "`localPath`": {
        return localPath;
      }
      case "`noteId`": {
        return noteId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(NoteFile model, Number id) {
    // Stores the database-generated key narrowed to int.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(NoteFile model) {
    return model.id;
  }

  @Override
  public final ModelSaver<NoteFile> createSingleModelSaver() {
    return new AutoIncrementModelSaver<NoteFile>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, NoteFile model) {
    // Column names differ from field names here: fileId goes to fileLocalId, newNoteId to noteId
    // and mLocalPath to localPath. id is left out so SQLite assigns it.
    values.put("`fileLocalId`", model.fileId);
    values.put("`noteId`", model.newNoteId);
    values.put("`localPath`", model.mLocalPath);
    values.put("`url`", model.url);
  }

  @Override
  public final void bindToContentValues(ContentValues values, NoteFile model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, NoteFile model, int start) {
    // Positions start+1 to start+4. With start 0 they match getInsertStatementQuery. With start 1
    // they follow id in getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.fileId);
    statement.bindStringOrNull(2 + start, model.newNoteId);
    statement.bindStringOrNull(3 + start, model.mLocalPath);
    statement.bindStringOrNull(4 + start, model.url);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, NoteFile model) {
    // Binds id at position 1, then the four other columns at positions 2 to 5.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, NoteFile model) {
    // Positions 1 to 5 are the SET values, and position 6 is the WHERE id.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.fileId);
    statement.bindStringOrNull(3, model.newNoteId);
    statement.bindStringOrNull(4, model.mLocalPath);
    statement.bindStringOrNull(5, model.url);
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, NoteFile model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, NoteFile model) {
    // Each column read is assigned to its renamed field. A missing or NULL column leaves null, or
    // 0 for id; this replaces the empty-string url default.
    model.id = cursor.getIntOrDefault("id");
    model.fileId = cursor.getStringOrDefault("fileLocalId");
    model.newNoteId = cursor.getStringOrDefault("noteId");
    model.mLocalPath = cursor.getStringOrDefault("localPath");
    model.url = cursor.getStringOrDefault("url");
  }

  @Override
  public final boolean exists(NoteFile model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as not existing, and no query is run.
    return model.id > 0 && SQLite.selectCountOf()
    .from(NoteFile.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(NoteFile model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `NoteFile`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `fileLocalId` TEXT, `noteId` TEXT, `localPath` TEXT, `url` TEXT)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, and pairs with bindToStatement.
    return "INSERT INTO `NoteFile`(`id`,`fileLocalId`,`noteId`,`localPath`,`url`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Six placeholders in total, matching bindToUpdateStatement.
    return "UPDATE `NoteFile` SET `id`=?,`fileLocalId`=?,`noteId`=?,`localPath`=?,`url`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `NoteFile` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id, so four placeholders match bindToInsertStatement with start 0.
    return "INSERT INTO `NoteFile`(`fileLocalId`,`noteId`,`localPath`,`url`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`NoteFile`";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }
}
