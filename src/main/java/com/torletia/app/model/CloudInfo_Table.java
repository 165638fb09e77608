/*
 * Maps CloudInfo objects to the SQLite table CloudInfo, with columns id, cloudinfo and
 * isInstalled, for DBFlow's ModelAdapter machinery. The static Property objects name the columns
 * for query building. The SQL strings and bind methods must agree on column order: inserts leave
 * id to AUTOINCREMENT, while the compiled statement and the update bind id first. After an insert
 * the new key comes back through updateAutoIncrement into the model's Id field, and later updates,
 * deletes and exists checks all key on that field.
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

public final class CloudInfo_Table extends ModelAdapter<CloudInfo> {
    public static final Property<Long> id = new Property<>(CloudInfo.class, "id");

    public static final Property<String> cloudinfo = new Property<>(CloudInfo.class, "cloudinfo");

    public static final Property<Boolean> isInstalled = new Property<>(CloudInfo.class, "isInstalled");

    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, cloudinfo, isInstalled};

    public CloudInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<CloudInfo> getModelClass() {
        return CloudInfo.class;
    }

    @Override
    public final CloudInfo newInstance() {
        return new CloudInfo();
    }

    @Override
    public final Property getProperty(String str) {
        // Quotes bare names first, so both "id" and "`id`" reach the same case; any other name
        // throws.
        str = QueryBuilder.quoteIfNeeded(str);
        switch (str) {
            case "`id`":
                return id;
            case "`cloudinfo`":
                return cloudinfo;
            case "`isInstalled`":
                return isInstalled;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(CloudInfo model, Number id) {
        model.Id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(CloudInfo model) {
        return model.Id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }


    @Override
    public final ModelSaver<CloudInfo> createSingleModelSaver() {
        // Pairs with the auto-increment methods above, which put the new row key back into the
        // model after a save.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getCreationQuery() {
        // isInstalled is stored as INTEGER; the bind methods below write 1 for true and 0 for
        // false.
        return "CREATE TABLE IF NOT EXISTS `CloudInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cloudinfo` TEXT, `isInstalled` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Omits id so SQLite assigns it; its two placeholders match bindToInsertStatement called
        // with start 0.
        return "INSERT INTO `CloudInfo`(`cloudinfo`,`isInstalled`) VALUES (?,?)";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `CloudInfo`(`id`,`cloudinfo`,`isInstalled`) VALUES (?,?,?)";
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, CloudInfo model) {
        contentValues.put("`id`", model.Id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, CloudInfo model) {
        databaseStatement.bindLong(1, model.Id);
        // Passing start 1 shifts the insert columns to positions 2 and 3, after id at position 1,
        // matching getCompiledStatementQuery.
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, CloudInfo model, int start) {
        // Positions are offset by start: with start 0, cloudinfo is 1 and isInstalled is 2; with
        // start 1 they become 2 and 3.
        databaseStatement.bindStringOrNull(1 + start, model.cloudinfo);
        databaseStatement.bindLong(2 + start, model.isInstalled ? 1L : 0L);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, CloudInfo model) {
        contentValues.put("`cloudinfo`", model.cloudinfo);
        contentValues.put("`isInstalled`", model.isInstalled ? 1 : 0);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, CloudInfo model) {
        // Position 1 feeds SET id and position 4 feeds WHERE id, both from the same Id, so the row
        // key stays unchanged.
        databaseStatement.bindLong(1, model.Id);
        databaseStatement.bindStringOrNull(2, model.cloudinfo);
        databaseStatement.bindLong(3, model.isInstalled ? 1L : 0L);
        databaseStatement.bindLong(4, model.Id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, CloudInfo model) {
        databaseStatement.bindLong(1, model.Id);
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CloudInfo` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `CloudInfo` SET `id`=?,`cloudinfo`=?,`isInstalled`=? WHERE `id`=?";
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, CloudInfo model) {
        model.Id = flowCursor.getLongOrDefault("id");
        model.cloudinfo = flowCursor.getStringOrDefault("cloudinfo");
        // A missing column (index -1) and a NULL value both yield false, so a query that omits
        // this column still loads.
        int columnIndex = flowCursor.getColumnIndex("isInstalled");
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            model.isInstalled = false;
        } else {
            model.isInstalled = flowCursor.getBoolean(columnIndex);
        }
    }

    @Override
    public final boolean exists(CloudInfo model, DatabaseWrapper wrapper) {
        // Short-circuits for an Id of 0 or below, so an unsaved model is reported absent without a
        // query; otherwise a count on the primary key decides.
        return model.Id > 0
                && SQLite.selectCountOf().from(CloudInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CloudInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.Id));
        return clause;
    }
}
