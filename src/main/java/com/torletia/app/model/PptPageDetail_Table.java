/*
 * Maps PptPageDetail objects to the SQLite table PptPageDetail for DBFlow. The static Property
 * fields name its five columns for building queries. The bind methods copy model fields into
 * ContentValues or statement parameters in a fixed column order, and loadFromCursor copies them
 * back. The id column is held in the model's localUserId field, which is filled after an insert
 * through updateAutoIncrement. Each bind method's parameter order must match the SQL string it
 * serves further down.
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
 * This is generated code. Please do not modify
 */
public final class PptPageDetail_Table extends ModelAdapter<PptPageDetail> {

    public final static Property<Long> id = new Property<>(PptPageDetail.class, "id");

    public final static Property<String> Md5 = new Property<>(PptPageDetail.class, "Md5");

    public final static Property<Integer> pageindex = new Property<>(PptPageDetail.class, "pageindex");

    public final static Property<String> notes = new Property<>(PptPageDetail.class, "notes");

    public final static Property<String> thumbnailPath = new Property<>(PptPageDetail.class, "thumbnailPath");

    /**
     * Listed in the table's column order; getAllColumnProperties returns this same static array to
     * every caller.
     */
    public final static IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, Md5, pageindex, notes, thumbnailPath};

    @Override
    public final Class<PptPageDetail> getModelClass() {
        return PptPageDetail.class;
    }

    @Override
    public final String getTableName() {
        return "`PptPageDetail`";
    }

    @Override
    public final PptPageDetail newInstance() {
        return new PptPageDetail();
    }

    @Override
    public final Property getProperty(String name) {
        // Quoting first lets a bare name such as id and a back-quoted one such as `id` reach the
        // same case; any name not listed here throws.
        final String quoted = QueryBuilder.quoteIfNeeded(name);
        switch (quoted) {
            case "`id`": {
                return id;
            }
            case "`Md5`": {
                return Md5;
            }
            case "`pageindex`": {
                return pageindex;
            }
            case "`notes`": {
                return notes;
            }
            case "`thumbnailPath`": {
                return thumbnailPath;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(PptPageDetail model, Number id) {
        // Receives the row id SQLite assigned on insert and stores it in localUserId, the field
        // behind the id column.
        model.localUserId = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(PptPageDetail model) {
        return model.localUserId;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // The column name without back quotes, unlike the keys used in the bind methods.
        return "id";
    }

    @Override
    public final ModelSaver<PptPageDetail> createSingleModelSaver() {
        // DBFlow's auto-increment saver pairs with getInsertStatementQuery and
        // updateAutoIncrement, so new rows get their id from SQLite.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, PptPageDetail model) {
        // The id column is left out so SQLite assigns it through AUTOINCREMENT;
        // bindToContentValues adds it when the full row is wanted.
        values.put("`Md5`", model.Md5);
        values.put("`pageindex`", model.pageindex);
        values.put("`notes`", model.notes);
        values.put("`thumbnailPath`", model.thumbnailPath);
    }

    @Override
    public final void bindToContentValues(ContentValues values, PptPageDetail model) {
        values.put("`id`", model.localUserId);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, PptPageDetail model, int start) {
        // Parameters are offset by start: with start 0, Md5 binds to 1 and thumbnailPath to 4,
        // matching the four placeholders of getInsertStatementQuery; with start 1 they land on 2
        // to 5.
        statement.bindStringOrNull(1 + start, model.Md5);
        statement.bindLong(2 + start, model.pageindex);
        statement.bindStringOrNull(3 + start, model.notes);
        statement.bindStringOrNull(4 + start, model.thumbnailPath);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, PptPageDetail model) {
        // id takes parameter 1, so the other columns are bound with start 1 to fill the five
        // placeholders of getCompiledStatementQuery.
        statement.bindLong(1, model.localUserId);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, PptPageDetail model) {
        // The first five parameters fill the SET list in column order, and the sixth repeats
        // localUserId for the WHERE clause, so the row is found by its own id.
        statement.bindLong(1, model.localUserId);
        statement.bindStringOrNull(2, model.Md5);
        statement.bindLong(3, model.pageindex);
        statement.bindStringOrNull(4, model.notes);
        statement.bindStringOrNull(5, model.thumbnailPath);
        statement.bindLong(6, model.localUserId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, PptPageDetail model) {
        statement.bindLong(1, model.localUserId);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, PptPageDetail model) {
        // Columns are read by name, and each getXOrDefault call falls back to a default when the
        // column is absent or null, so a partial projection leaves zeros or nulls instead of
        // failing.
        model.localUserId = cursor.getLongOrDefault("id");
        model.Md5 = cursor.getStringOrDefault("Md5");
        model.pageindex = cursor.getIntOrDefault("pageindex");
        model.notes = cursor.getStringOrDefault("notes");
        model.thumbnailPath = cursor.getStringOrDefault("thumbnailPath");
    }

    @Override
    public final boolean exists(PptPageDetail model, DatabaseWrapper wrapper) {
        // A localUserId of 0 or less counts as never saved and returns false without a query;
        // otherwise a COUNT on the primary key clause decides.
        return model.localUserId > 0 && SQLite.selectCountOf()
        .from(PptPageDetail.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PptPageDetail model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The primary key is the id column alone, compared with localUserId.
        clause.and(id.eq(model.localUserId));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `PptPageDetail`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `Md5` TEXT, `pageindex` INTEGER, `notes` TEXT, `thumbnailPath` TEXT)";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `PptPageDetail`(`Md5`,`pageindex`,`notes`,`thumbnailPath`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `PptPageDetail`(`id`,`Md5`,`pageindex`,`notes`,`thumbnailPath`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Six placeholders: five for the SET list, then id again for the WHERE clause, bound by
        // bindToUpdateStatement.
        return "UPDATE `PptPageDetail` SET `id`=?,`Md5`=?,`pageindex`=?,`notes`=?,`thumbnailPath`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PptPageDetail` WHERE `id`=?";
    }

    public PptPageDetail_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
