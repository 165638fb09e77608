/*
 * DBFlow ModelAdapter that maps LocalFile fields to columns of the `LocalFile` SQLite table. It
 * declares a typed Property per column for building queries and binds model fields into
 * ContentValues and prepared statements. It also reads rows back from a cursor and supplies the
 * SQL for create, insert, update and delete. id is an autoincrement primary key: insert SQL leaves
 * it out, and AutoIncrementModelSaver writes the generated key back through updateAutoIncrement.
 * Existence checks and the primary clause both key on id. The parameter positions in each bind
 * method must match the column order of the matching SQL string below.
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

public final class LocalFile_Table extends ModelAdapter<LocalFile> {

  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<>(LocalFile.class, "id");

  public static final Property<String> fileName = new Property<>(LocalFile.class, "fileName");

  public static final Property<Long> fileSize = new Property<>(LocalFile.class, "fileSize");

  public static final Property<Long> time = new Property<>(LocalFile.class, "time");

  public static final Property<String> filePath = new Property<>(LocalFile.class, "filePath");

  public static final Property<String> Md5 = new Property<>(LocalFile.class, "Md5");

  public static final Property<String> userId = new Property<>(LocalFile.class, "userId");

  public static final Property<Integer> type = new Property<>(LocalFile.class, "type");

  public static final Property<String> yearAndMouth = new Property<>(LocalFile.class, "yearAndMouth");

  /**
   * Order matches the column order of the creation query. getAllColumnProperties returns this same
   * array instance, not a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, fileName, fileSize, time, filePath, Md5, userId, type, yearAndMouth};

  public LocalFile_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LocalFile> getModelClass() {
    return LocalFile.class;
  }

  @Override
  public final LocalFile newInstance() {
    return new LocalFile();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "time" and "`time`" both reach the `time`
    // case. Any name not listed falls to the exception.
    String columnExpr = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnExpr) {
      case "`time`": {
        return time;
      }
      case "`type`": {
        return type;
      }
      case "`userId`": {
        return userId;
      }
      case "`id`": {
        return id;
      }
      case "`Md5`": {
        return Md5;
      }
      case "`yearAndMouth`": {
        return yearAndMouth;
      }
      case "`fileName`": {
        return fileName;
      }
      case "`filePath`": {
        return filePath;
      }
      case "`fileSize`": {
        return fileSize;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(LocalFile model, Number id) {
    // Narrows the database-generated key to int with intValue before storing it on the model.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(LocalFile model) {
    return model.id;
  }

  @Override
  public final ModelSaver<LocalFile> createSingleModelSaver() {
    return new AutoIncrementModelSaver<LocalFile>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LocalFile model) {
    values.put("`fileName`", model.fileName);
    values.put("`fileSize`", model.fileSize);
    values.put("`time`", model.time);
    values.put("`filePath`", model.filePath);
    values.put("`Md5`", model.Md5);
    values.put("`userId`", model.userId);
    values.put("`type`", model.type);
    values.put("`yearAndMouth`", model.yearAndMouth);
  }

  @Override
  public final void bindToContentValues(ContentValues values, LocalFile model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LocalFile model, int start) {
    // Fills positions start+1 to start+8 in the column order of getInsertStatementQuery. With
    // start 0 these cover that query's 8 placeholders. With start 1, as called from
    // bindToStatement, they cover positions 2 to 9 after id.
    statement.bindStringOrNull(1 + start, model.fileName);
    statement.bindLong(2 + start, model.fileSize);
    statement.bindLong(3 + start, model.time);
    statement.bindStringOrNull(4 + start, model.filePath);
    statement.bindStringOrNull(5 + start, model.Md5);
    statement.bindStringOrNull(6 + start, model.userId);
    statement.bindLong(7 + start, model.type);
    statement.bindStringOrNull(8 + start, model.yearAndMouth);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, LocalFile model) {
    // Binds id at position 1 and shifts the other columns by one, to fit the 9 placeholders of
    // getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LocalFile model) {
    // Binds ten parameters: positions 1 to 9 are the SET values in column order, and position 10
    // is the WHERE id. id therefore appears twice, matching getUpdateStatementQuery.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.fileName);
    statement.bindLong(3, model.fileSize);
    statement.bindLong(4, model.time);
    statement.bindStringOrNull(5, model.filePath);
    statement.bindStringOrNull(6, model.Md5);
    statement.bindStringOrNull(7, model.userId);
    statement.bindLong(8, model.type);
    statement.bindStringOrNull(9, model.yearAndMouth);
    statement.bindLong(10, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LocalFile model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LocalFile model) {
    // Columns that are absent or NULL give the type's default (0 for numbers, null for strings)
    // instead of throwing.
    model.id = cursor.getIntOrDefault("id");
    model.fileName = cursor.getStringOrDefault("fileName");
    model.fileSize = cursor.getLongOrDefault("fileSize");
    model.time = cursor.getLongOrDefault("time");
    model.filePath = cursor.getStringOrDefault("filePath");
    model.Md5 = cursor.getStringOrDefault("Md5");
    model.userId = cursor.getStringOrDefault("userId");
    model.type = cursor.getIntOrDefault("type");
    model.yearAndMouth = cursor.getStringOrDefault("yearAndMouth");
  }

  @Override
  public final boolean exists(LocalFile model, DatabaseWrapper wrapper) {
    // Short-circuits: a model with id 0 or below counts as not existing, and no query is run.
    return model.id > 0 && SQLite.selectCountOf()
    .from(LocalFile.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LocalFile model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `LocalFile`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `fileName` TEXT, `fileSize` INTEGER, `time` INTEGER, `filePath` TEXT, `Md5` TEXT, `userId` TEXT, `type` INTEGER, `yearAndMouth` TEXT)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, unlike getInsertStatementQuery. It pairs with bindToStatement, which binds id
    // at position 1.
    return "INSERT INTO `LocalFile`(`id`,`fileName`,`fileSize`,`time`,`filePath`,`Md5`,`userId`,`type`,`yearAndMouth`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Pairs with bindToUpdateStatement: nine SET placeholders followed by the WHERE id
    // placeholder.
    return "UPDATE `LocalFile` SET `id`=?,`fileName`=?,`fileSize`=?,`time`=?,`filePath`=?,`Md5`=?,`userId`=?,`type`=?,`yearAndMouth`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LocalFile` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `LocalFile`(`fileName`,`fileSize`,`time`,`filePath`,`Md5`,`userId`,`type`,`yearAndMouth`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`LocalFile`";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Returned unquoted, whereas getTableName returns the table name in backticks.
    return "id";
  }
}
