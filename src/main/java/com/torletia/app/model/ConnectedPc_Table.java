/*
 * Maps ConnectedPc objects to the SQLite table ConnectedPc for DBFlow, covering only id, mid, ip,
 * port, deviceName, hostname, connectTime, hostVer and errExitTime; every other ConnectedPc field
 * is left out of reads and writes. Unlike CloudInfo_Table, the key is a boxed Long, so a model
 * that was never inserted carries null, and the bind methods use bindNumberOrNull for it. Column
 * order is fixed across the creation query, the insert and update strings, ALL_COLUMN_PROPERTIES
 * and each bind method, so a new column must be added to all of them at matching positions.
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
 * - A proeprty class that simplifies when the "WHERE" clause query building statements are created.
 * - This also does not manage object life cycle so it is safe to re-use often.
 * - The properties saved here are important in that this > {@link ModelAdapter} is generated based on these fields.
 *   This class generates the table schema, manages instances of the object, and generates SQL code.
 */
public final class ConnectedPc_Table extends ModelAdapter<ConnectedPc> {

  /**
   * Primary Key
   **/
  public static final Property<Long> id = new Property<Long>(ConnectedPc.class, "id");

  public static final Property<String> mid = new Property<String>(ConnectedPc.class, "mid");

  public static final Property<String> ip = new Property<String>(ConnectedPc.class, "ip");

  public static final Property<Integer> port = new Property<Integer>(ConnectedPc.class, "port");

  public static final Property<String> deviceName = new Property<String>(ConnectedPc.class, "deviceName");

  public static final Property<String> hostname = new Property<String>(ConnectedPc.class, "hostname");

  public static final Property<Long> connectTime = new Property<Long>(ConnectedPc.class, "connectTime");

  public static final Property<String> hostVer = new Property<String>(ConnectedPc.class, "hostVer");

  public static final Property<Long> errExitTime = new Property<Long>(ConnectedPc.class, "errExitTime");

  /**
   * Lists the columns in table order; getAllColumnProperties returns this same array, so all
   * callers share one instance.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, mid, ip, port, deviceName, hostname, connectTime, hostVer, errExitTime};

  public ConnectedPc_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ConnectedPc> getModelClass() {
      return ConnectedPc.class;
    }

  @Override
  public final ConnectedPc newInstance() {
      return new ConnectedPc();
    }

  @Override
  public final Property getProperty(String str) {
      // Quotes the name first, so "ip" and "`ip`" both map to the ip property; unknown names throw
      // IllegalArgumentException.
      str = QueryBuilder.quoteIfNeeded(str);
    switch (str) {
            case "`id`":
                return id;
            case "`mid`":
                return mid;
            case "`ip`":
                return ip;
            case "`port`":
                return port;
            case "`deviceName`":
                return deviceName;
            case "`hostname`":
                return hostname;
            case "`connectTime`":
                return connectTime;
            case "`hostVer`":
                return hostVer;
            case "`errExitTime`":
                return errExitTime;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

  @Override
  public final void updateAutoIncrement(ConnectedPc model, Number id) {
      // Unboxes the library-supplied number into the Long id; getAutoIncrementingId returns that
      // Long, which is null before the first insert.
      model.id = id.longValue(); }

  @Override
  public final Number getAutoIncrementingId(ConnectedPc model) {
      return model.id;
    }

  @Override
  public final String getAutoIncrementingColumnName() {
      return "id";
    }

  @Override
  public final ModelSaver<ConnectedPc> createSingleModelSaver() {
      return new AutoIncrementModelSaver<ConnectedPc>();
     }

  /**
   * Creates table definition statement
   */
  @SuppressWarnings("StringBuilderInsideLoop")
  @Override
  public final String getCreationQuery() {
      return "CREATE TABLE IF NOT EXISTS `ConnectedPc`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mid` TEXT, `ip` TEXT, `port` INTEGER, `deviceName` TEXT, `hostname` TEXT, `connectTime` INTEGER, `hostVer` TEXT, `errExitTime` INTEGER)";
    }

  @Override
  public final String getInsertStatementQuery() {
      // Eight placeholders for the non-key columns, filled by bindToInsertStatement with start 0
      // at positions 1 to 8.
      return "INSERT INTO `ConnectedPc`(`mid`,`ip`,`port`,`deviceName`,`hostname`,`connectTime`,`hostVer`,`errExitTime`) VALUES (?,?,?,?,?,?,?,?)";
    }

  @Override
  public final IProperty[] getAllColumnProperties() {
      return ALL_COLUMN_PROPERTIES;
    }

  @Override
  public final String getCompiledStatementQuery() {
      // Nine placeholders: id first, then the same eight columns as the plain insert.
      return "INSERT INTO `ConnectedPc`(`id`,`mid`,`ip`,`port`,`deviceName`,`hostname`,`connectTime`,`hostVer`,`errExitTime`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

  @Override
  public final void bindToContentValues(ContentValues contentValues, ConnectedPc model) {
    // Puts id ahead of the other columns; bindToInsertValues adds the rest, so an insert without
    // id can call that method alone.
    contentValues.put("`id`", model.id);

    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, ConnectedPc model) {
    // A null id binds SQL NULL, which SQLite replaces with a new key for an INTEGER PRIMARY KEY.
    // Then start 1 places mid at position 2 through errExitTime at position 9.
    sqLiteStatement.bindNumberOrNull(1, model.id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, ConnectedPc model, int start) {
    // mid and deviceName are read through getters while the other columns use fields directly;
    // both give the same value, since those getters just return the fields.
    sqLiteStatement.bindStringOrNull(1 + start, model.getMid());
    sqLiteStatement.bindStringOrNull(2 + start, model.ip);
    sqLiteStatement.bindLong(3 + start, model.port);
    sqLiteStatement.bindStringOrNull(4 + start, model.getDeviceName());
    sqLiteStatement.bindStringOrNull(5 + start, model.hostname);
    // connectTime and errExitTime are primitives, so they always bind as numbers, including their
    // defaults of 0 and -1.
    sqLiteStatement.bindLong(6 + start, model.connectTime);
    sqLiteStatement.bindStringOrNull(7 + start, model.hostVer);
    sqLiteStatement.bindLong(8 + start, model.errExitTime);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, ConnectedPc model) {
    contentValues.put("`mid`", model.getMid());
    contentValues.put("`ip`", model.ip);
    contentValues.put("`port`", model.port);
    contentValues.put("`deviceName`", model.getDeviceName());
    contentValues.put("`hostname`", model.hostname);
    contentValues.put("`connectTime`", model.connectTime);
    contentValues.put("`hostVer`", model.hostVer);
    contentValues.put("`errExitTime`", model.errExitTime);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, ConnectedPc model) {
    // Position 1 is SET id and position 10 is WHERE id; both come from the same id, so the update
    // never moves a row to another key.
    sqLiteStatement.bindNumberOrNull(1, model.id);
    sqLiteStatement.bindStringOrNull(2, model.getMid());
    sqLiteStatement.bindStringOrNull(3, model.ip);
    sqLiteStatement.bindLong(4, model.port);
    sqLiteStatement.bindStringOrNull(5, model.getDeviceName());
    sqLiteStatement.bindStringOrNull(6, model.hostname);
    sqLiteStatement.bindLong(7, model.connectTime);
    sqLiteStatement.bindStringOrNull(8, model.hostVer);
    sqLiteStatement.bindLong(9, model.errExitTime);
    sqLiteStatement.bindNumberOrNull(10, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, ConnectedPc model) {
    sqLiteStatement.bindNumberOrNull(1, model.id);
  }

  @Override
  public final String getDeleteStatementQuery() {
      return "DELETE FROM `ConnectedPc` WHERE `id`=?";
    }

  @Override
  public final String getUpdateStatementQuery() {
      return "UPDATE `ConnectedPc` SET `id`=?,`mid`=?,`ip`=?,`port`=?,`deviceName`=?,`hostname`=?,`connectTime`=?,`hostVer`=?,`errExitTime`=? WHERE `id`=?";
    }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, ConnectedPc model) {
    // Passing null as the default keeps id null when the column is absent or NULL, instead of
    // turning it into 0.
    model.id = flowCursor.getLongOrDefault("id", (Long) null);
    model.setMid(flowCursor.getStringOrDefault("mid"));
    model.ip = flowCursor.getStringOrDefault("ip");
    // The single-argument getters fall back to the library default when a column is missing or
    // NULL; primitive fields such as port cannot hold null.
    model.port = flowCursor.getIntOrDefault("port");
    model.setDeviceName(flowCursor.getStringOrDefault("deviceName"));
    model.hostname = flowCursor.getStringOrDefault("hostname");
    model.connectTime = flowCursor.getLongOrDefault("connectTime");
    model.hostVer = flowCursor.getStringOrDefault("hostVer");
    model.errExitTime = flowCursor.getLongOrDefault("errExitTime");
  }

  @Override
  public final boolean exists(ConnectedPc model, DatabaseWrapper wrapper) {
    // The id test lets null and positive ids through and rejects only non-null ids of 0 or below,
    // which skip the query. For the others, the count on the primary key decides.
    return ((model.id != null && model.id > 0) || model.id == null)
    && SQLite.selectCountOf()
    .from(ConnectedPc.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ConnectedPc model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Keys on id alone, so update, delete and exists each target one row.
    clause.and(id.eq(model.id));
    return clause;
    }
}
