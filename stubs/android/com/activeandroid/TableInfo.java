/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: what the
 * stand-in knows about one model class. The table is named after the class's simple name, has an
 * "Id" INTEGER PRIMARY KEY AUTOINCREMENT column, and one column per @Column field
 * (String -> TEXT, boolean -> INTEGER 0/1, int/long -> INTEGER). All SQL binds its values
 * (ContentValues, selection arguments).
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    public static final String ID_COLUMN = "Id";

    private static final Map<Class<? extends Model>, TableInfo> CACHE = new HashMap<>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final List<Field> fields;
    private final List<String> columnNames;
    private final String createTableSql;

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        // Always the class's simple name; ActiveAndroid itself takes the name from a @Table
        // annotation when the class has one.
        this.tableName = type.getSimpleName();
        List<Field> fieldList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (")
                .append(quote(ID_COLUMN)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        // Superclass fields first, so a column keeps its place whatever the subclass adds.
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        Collections.reverse(hierarchy);
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = column.name();
                if (name.isEmpty() || name.equalsIgnoreCase(ID_COLUMN) || nameList.contains(name)) {
                    throw new IllegalArgumentException("Bad or repeated column name '" + name + "' in " + type.getName());
                }
                field.setAccessible(true);
                fieldList.add(field);
                nameList.add(name);
                sql.append(", ").append(quote(name)).append(' ').append(sqlType(field));
            }
        }
        sql.append(')');
        this.fields = Collections.unmodifiableList(fieldList);
        this.columnNames = Collections.unmodifiableList(nameList);
        this.createTableSql = sql.toString();
    }

    /**
     * The (cached) description of a model class.
     */
    public static TableInfo get(Class<? extends Model> type) {
        synchronized (CACHE) {
            TableInfo info = CACHE.get(type);
            if (info == null) {
                info = new TableInfo(type);
                CACHE.put(type, info);
            }
            return info;
        }
    }

    public String getTableName() {
        return tableName;
    }

    String getCreateTableSql() {
        return createTableSql;
    }

    /**
     * The row with the lowest id, or null when the table is empty.
     */
    public Model selectFirst() {
        synchronized (ActiveAndroid.LOCK) {
            SQLiteDatabase db = ActiveAndroid.getDatabase(this);
            Cursor cursor = db.query(quote(tableName), null, null, null, null, null, quote(ID_COLUMN) + " ASC", "1");
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                return readRow(cursor);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Inserts the model when it has no id yet, else updates its row. Returns the row id.
     */
    Long save(Model model) {
        synchronized (ActiveAndroid.LOCK) {
            SQLiteDatabase db = ActiveAndroid.getDatabase(this);
            ContentValues values = toContentValues(model);
            Long id = model.getRowId();
            if (id != null) {
                int updated = db.update(quote(tableName), values, quote(ID_COLUMN) + " = ?",
                        new String[]{String.valueOf(id)});
                if (updated > 0) {
                    return id;
                }
                // The row is gone: write it back under the same id.
                values.put(ID_COLUMN, id);
            }
            // When an update finds no row, the model is inserted again under its old id;
            // ActiveAndroid's own save only updates in that case and leaves the row missing.
            long rowId = db.insertOrThrow(quote(tableName), null, values);
            model.setRowId(rowId);
            return rowId;
        }
    }

    private ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                String name = columnNames.get(i);
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else {
                    // Only String, boolean, int and long values are written; ActiveAndroid also
                    // stores types such as double, float, Date and enums.
                    throw new IllegalStateException("Unsupported value for column " + name);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private Model readRow(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            model.setRowId(cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN)));
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                int index = cursor.getColumnIndex(columnNames.get(i));
                if (index < 0 || cursor.isNull(index)) {
                    // A null in the row leaves the field at its Java default (null, false, 0).
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(model, cursor.getLong(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load a row of " + type.getName(), e);
        }
    }

    private static String sqlType(Field field) {
        Class<?> fieldType = field.getType();
        if (fieldType == String.class) {
            return "TEXT";
        }
        if (fieldType == boolean.class || fieldType == Boolean.class
                || fieldType == int.class || fieldType == Integer.class
                || fieldType == long.class || fieldType == Long.class) {
            return "INTEGER";
        }
        // A field of any other type fails when the table is described; ActiveAndroid maps more
        // field types to SQLite columns.
        throw new IllegalArgumentException("Unsupported column type " + fieldType.getName()
                + " of field " + field.getName());
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
