/*
 * Maps Resource objects to and from the SQLite table `Resource` for the DBFlow library, which
 * calls these overrides when it creates the table and when it saves, updates, deletes or reads
 * rows. Each column has a static Property that serves both for typed queries and for lookups by
 * column name. The binding methods write model fields into prepared statements or ContentValues in
 * a fixed column order that must match the SQL strings returned below, and loadFromCursor reads
 * them back by name. The auto-increment key id is left out of plain inserts so SQLite assigns it,
 * and the new key is then written back onto the model.
 */
package com.torletia.app.model;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import android.content.ContentValues;

public final class Resource_Table extends ModelAdapter<Resource> {

    /**
     * Primary Key
     **/
    public static final Property<Long> id = new Property<Long>(Resource.class, "id");

    public static final Property<String> ResourceId = new Property<String>(Resource.class, "ResourceId");

    public static final Property<String> userId = new Property<String>(Resource.class, "userId");

    public static final Property<String> title = new Property<String>(Resource.class, "title");

    public static final Property<String> content = new Property<String>(Resource.class, "content");

    /**
     * The column name is all lowercase while the model field it binds to is resourceType;
     * getProperty and every SQL string use the lowercase form.
     */
    public static final Property<Integer> resourcetype = new Property<Integer>(Resource.class, "resourcetype");

    public static final Property<String> path = new Property<String>(Resource.class, "path");

    public static final Property<String> thumbnailPath = new Property<String>(Resource.class, "thumbnailPath");

    public static final Property<String> filename = new Property<String>(Resource.class, "filename");

    /**
     * Boolean columns are stored as INTEGER 1 or 0 by the bind methods and turned back into
     * booleans in loadFromCursor.
     */
    public static final Property<Boolean> isChange = new Property<Boolean>(Resource.class, "isChange");

    public static final Property<Boolean> isUploaded = new Property<Boolean>(Resource.class, "isUploaded");

    public static final Property<Long> createdTime = new Property<Long>(Resource.class, "createdTime");

    public static final Property<Long> updatedTime = new Property<Long>(Resource.class, "updatedTime");

    public static final Property<Long> publicTime = new Property<Long>(Resource.class, "publicTime");

    public static final Property<String> position = new Property<String>(Resource.class, "position");

    public static final Property<String> source = new Property<String>(Resource.class, "source");

    public static final Property<String> videosourceurl = new Property<String>(Resource.class, "videosourceurl");

    public static final Property<String> videoimage = new Property<String>(Resource.class, "videoimage");

    /**
     * Kept in the same order as the columns of getCreationQuery and getCompiledStatementQuery,
     * with id first; a new column has to be added here in step with those strings.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, ResourceId,
            userId, title, content, resourcetype, path, thumbnailPath, filename, isChange, isUploaded, createdTime, updatedTime, publicTime, position, source, videosourceurl, videoimage};

    public Resource_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Resource> getModelClass() {
        return Resource.class;
    }

    @Override
    public final String getTableName() {
        // The name is backtick-quoted so it can go straight into SQL, matching the quoting used in
        // the query strings below.
        return "`Resource`";
    }

    @Override
    public final Number getAutoIncrementingId(Resource model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Resource model, int start) {
        DatabaseStatement sqliteStatement = statement;
        sqliteStatement.bindStringOrNull(start + 1, model.ResourceId);

        sqliteStatement.bindStringOrNull(start + 2, model.userId);

        sqliteStatement.bindStringOrNull(start + 3, model.title);

        sqliteStatement.bindStringOrNull(start + 4, model.content);

        sqliteStatement.bindLong(start + 5, model.resourceType);

        sqliteStatement.bindStringOrNull(start + 6, model.path);

        sqliteStatement.bindStringOrNull(start + 7, model.thumbnailPath);

        sqliteStatement.bindStringOrNull(start + 8, model.filename);

        // Booleans become 1 or 0 to fit the INTEGER columns.
        sqliteStatement.bindLong(start + 9, model.isChange ? 1L : 0L);

        sqliteStatement.bindLong(start + 10, model.isUploaded ? 1L : 0L);

        sqliteStatement.bindLong(start + 11, model.createdTime);

        sqliteStatement.bindLong(start + 12, model.updatedTime);

        sqliteStatement.bindLong(start + 13, model.publicTime);

        sqliteStatement.bindStringOrNull(start + 14, model.position);

        sqliteStatement.bindStringOrNull(start + 15, model.source);

        sqliteStatement.bindStringOrNull(start + 16, model.videosourceurl);

        sqliteStatement.bindStringOrNull(start + 17, model.videoimage);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Resource model) {
        values.put("`ResourceId`", model.ResourceId);
        values.put("`userId`", model.userId);
        values.put("`title`", model.title);
        values.put("`content`", model.content);
        values.put("`resourcetype`", model.resourceType);
        values.put("`path`", model.path);
        values.put("`thumbnailPath`", model.thumbnailPath);
        values.put("`filename`", model.filename);
        values.put("`isChange`", model.isChange ? 1 : 0);
        values.put("`isUploaded`", model.isUploaded ? 1 : 0);
        values.put("`createdTime`", model.createdTime);
        values.put("`updatedTime`", model.updatedTime);
        values.put("`publicTime`", model.publicTime);
        values.put("`position`", model.position);
        values.put("`source`", model.source);
        values.put("`videosourceurl`", model.videosourceurl);
        values.put("`videoimage`", model.videoimage);
    }

    @Override
    public final void bindToContentValues(ContentValues values, Resource model) {
        // Puts id in first, so the values then cover all 18 columns of the row.
        values.put("`id`", model.id);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Resource model) {
        // Position 1 is id, matching the first placeholder of getCompiledStatementQuery; a null id
        // binds NULL, for which SQLite assigns a key to an INTEGER PRIMARY KEY column. Passing
        // offset 1 then shifts every other field one place to the right.
        statement.bindNumberOrNull(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Resource model) {
        DatabaseStatement sqliteStatement = statement;
        sqliteStatement.bindNumberOrNull(1, model.id);
        sqliteStatement.bindStringOrNull(2, model.ResourceId);
        sqliteStatement.bindStringOrNull(3, model.userId);
        sqliteStatement.bindStringOrNull(4, model.title);
        sqliteStatement.bindStringOrNull(5, model.content);
        sqliteStatement.bindLong(6, model.resourceType);
        sqliteStatement.bindStringOrNull(7, model.path);
        sqliteStatement.bindStringOrNull(8, model.thumbnailPath);
        sqliteStatement.bindStringOrNull(9, model.filename);
        sqliteStatement.bindLong(10, model.isChange ? 1L : 0L);
        sqliteStatement.bindLong(11, model.isUploaded ? 1L : 0L);
        sqliteStatement.bindLong(12, model.createdTime);
        sqliteStatement.bindLong(13, model.updatedTime);
        sqliteStatement.bindLong(14, model.publicTime);
        sqliteStatement.bindStringOrNull(15, model.position);
        sqliteStatement.bindStringOrNull(16, model.source);
        sqliteStatement.bindStringOrNull(17, model.videosourceurl);
        sqliteStatement.bindStringOrNull(18, model.videoimage);
        sqliteStatement.bindNumberOrNull(19, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Resource model) {
        statement.bindNumberOrNull(1, model.id);
    }

    @Override
    public final String getCreationQuery() {
        // Column types follow the bindings: strings are TEXT, while numbers and booleans are
        // INTEGER. AUTOINCREMENT on id stops SQLite from reusing the id of a deleted row.
        return "CREATE TABLE IF NOT EXISTS `Resource`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ResourceId` TEXT, `userId` TEXT, `title` TEXT, `content` TEXT, `resourcetype` INTEGER, `path` TEXT, `thumbnailPath` TEXT, `filename` TEXT, `isChange` INTEGER, `isUploaded` INTEGER, `createdTime` INTEGER, `updatedTime` INTEGER, `publicTime` INTEGER, `position` TEXT, `source` TEXT, `videosourceurl` TEXT, `videoimage` TEXT)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out id, so its 17 placeholders pair with bindToInsertStatement at start 0.
        return "INSERT INTO `Resource`(`ResourceId`,`userId`,`title`,`content`,`resourcetype`,`path`,`thumbnailPath`,`filename`,`isChange`,`isUploaded`,`createdTime`,`updatedTime`,`publicTime`,`position`,`source`,`videosourceurl`,`videoimage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes id, giving 18 placeholders that bindToStatement fills.
        return "INSERT INTO `Resource`(`id`,`ResourceId`,`userId`,`title`,`content`,`resourcetype`,`path`,`thumbnailPath`,`filename`,`isChange`,`isUploaded`,`createdTime`,`updatedTime`,`publicTime`,`position`,`source`,`videosourceurl`,`videoimage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Resource` SET `id`=?,`ResourceId`=?,`userId`=?,`title`=?,`content`=?,`resourcetype`=?,`path`=?,`thumbnailPath`=?,`filename`=?,`isChange`=?,`isUploaded`=?,`createdTime`=?,`updatedTime`=?,`publicTime`=?,`position`=?,`source`=?,`videosourceurl`=?,`videoimage`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Resource` WHERE `id`=?";
    }

    @Override
    public final void updateAutoIncrement(Resource model, Number id) {
        // Called with the key SQLite generated for an insert; longValue converts whatever Number
        // type arrives into the model's long id.
        model.id = id.longValue();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Resource model) {
        // Builds the condition `id` = model.id that picks out this model's row; exists uses it for
        // its count query.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(Resource_Table.id.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Resource model) {
        model.id = cursor.getLongOrDefault("id", null);
        model.ResourceId = cursor.getStringOrDefault("ResourceId");
        model.userId = cursor.getStringOrDefault("userId");
        model.title = cursor.getStringOrDefault("title");
        model.content = cursor.getStringOrDefault("content");
        model.resourceType = cursor.getIntOrDefault("resourcetype");
        model.path = cursor.getStringOrDefault("path");
        model.thumbnailPath = cursor.getStringOrDefault("thumbnailPath");
        model.filename = cursor.getStringOrDefault("filename");
        // A missing column (index -1) or an SQL NULL both give false; otherwise the stored 1 or 0
        // becomes true or false.
        int index_isChange = cursor.getColumnIndex("isChange");
        if (index_isChange != -1 && !cursor.isNull(index_isChange)) {
            model.isChange = cursor.getBoolean(index_isChange);
        } else {
            model.isChange = false;
        }
        int index_isUploaded = cursor.getColumnIndex("isUploaded");
        if (index_isUploaded != -1 && !cursor.isNull(index_isUploaded)) {
            model.isUploaded = cursor.getBoolean(index_isUploaded);
        } else {
            model.isUploaded = false;
        }
        model.createdTime = cursor.getLongOrDefault("createdTime");
        model.updatedTime = cursor.getLongOrDefault("updatedTime");
        model.publicTime = cursor.getLongOrDefault("publicTime");
        model.position = cursor.getStringOrDefault("position");
        model.source = cursor.getStringOrDefault("source");
        model.videosourceurl = cursor.getStringOrDefault("videosourceurl");
        model.videoimage = cursor.getStringOrDefault("videoimage");
    }

    @Override
    public final boolean exists(Resource model, DatabaseWrapper wrapper) {
        return ((model.id != null && model.id > 0) || (model.id == null)) && new Where<>(new From<>(SQLite.selectCountOf(), Resource.class), getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final Property getProperty(String columnName) {
        // Wraps a bare name in backticks, so both title and `title` match the cases below;
        // matching is case-sensitive, so Title falls through to the exception.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`ResourceId`": {
                return ResourceId;
            }
            case "`userId`": {
                return userId;
            }
            case "`title`": {
                return title;
            }
            case "`content`": {
                return content;
            }
            case "`resourcetype`": {
                return resourcetype;
            }
            case "`path`": {
                return path;
            }
            case "`thumbnailPath`": {
                return thumbnailPath;
            }
            case "`filename`": {
                return filename;
            }
            case "`isChange`": {
                return isChange;
            }
            case "`isUploaded`": {
                return isUploaded;
            }
            case "`createdTime`": {
                return createdTime;
            }
            case "`updatedTime`": {
                return updatedTime;
            }
            case "`publicTime`": {
                return publicTime;
            }
            case "`position`": {
                return position;
            }
            case "`source`": {
                return source;
            }
            case "`videosourceurl`": {
                return videosourceurl;
            }
            case "`videoimage`": {
                return videoimage;
            }
            default:
                // Reached by any name that is not one of the 18 columns of this table.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final ModelSaver<Resource> createSingleModelSaver() {
        // AutoIncrementModelSaver relies on getAutoIncrementingId and updateAutoIncrement, so
        // inserts let the database pick id and then store it back on the model.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final Resource newInstance() {
        // Returns an empty model for loadFromCursor to fill.
        return new Resource();
    }
}
