// Stand-in for ActiveAndroid (ORM, not served): a Model class's table, read from its @Table and
// @Column annotations (superclass fields first); makes the table on first use and moves values
// between fields and rows, custom types through their TypeSerializer.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();

    private final String mName;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // A class without @Table throws here, where ActiveAndroid falls back to the class's simple
        // name as the table name.
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        mName = table.name();
        try {
            // runs the model's static set-up first (it may register serializers for its field types)
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    own.add(field);
                }
            }
            mFields.addAll(0, own);
        }
    }

    /** The table of a Model class, made in the current database if it is not there yet. */
    public static synchronized TableInfo get(Class<?> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sTables.put(type, info);
        }
        // Each table is made here on its class's first use in the current database, where
        // ActiveAndroid creates every model's table when the database is first created; this
        // helper's onCreate does nothing.
        synchronized (ActiveAndroid.class) {
            if (!ActiveAndroid.sCreatedTables.contains(info.mName)) {
                info.create();
                ActiveAndroid.sCreatedTables.add(info.mName);
            }
        }
        return info;
    }

    public String getName() {
        return mName;
    }

    private void create() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + mName
                + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        Map<String, List<String>> groups = new LinkedHashMap<>();
        Map<String, Column.ConflictAction> actions = new HashMap<>();
        List<String> indexes = new ArrayList<>();
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
            for (int i = 0; i < column.uniqueGroups().length; i++) {
                String group = column.uniqueGroups()[i];
                if (!groups.containsKey(group)) {
                    groups.put(group, new ArrayList<String>());
                }
                groups.get(group).add(column.name());
                if (i < column.onUniqueConflicts().length) {
                    actions.put(group, column.onUniqueConflicts()[i]);
                }
            }
            if (column.index()) {
                indexes.add(column.name());
            }
        }
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            sql.append(", UNIQUE(").append(TextUtils.join(", ", group.getValue())).append(')');
            Column.ConflictAction action = actions.get(group.getKey());
            if (action != null) {
                sql.append(" ON CONFLICT ").append(action.name());
            }
        }
        sql.append(')');
        ActiveAndroid.getDatabase().execSQL(sql.toString());
        for (String column : indexes) {
            ActiveAndroid.getDatabase().execSQL("CREATE INDEX IF NOT EXISTS index_" + mName + "_" + column
                    + " ON " + mName + " (" + column + ")");
        }
    }

    private static Class<?> storedType(Class<?> type) {
        TypeSerializer serializer = ActiveAndroid.getSerializer(type);
        return serializer != null ? serializer.getSerializedType() : type;
    }

    /**
     * No serializer is preset for dates, and Model references and enums are not handled, so such
     * fields throw here; ActiveAndroid presets date serializers and stores a Model field as its
     * row Id and an enum as its constant's name.
     */
    private static String sqlType(Class<?> fieldType) {
        Class<?> type = storedType(fieldType);
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("no TypeSerializer registered for " + fieldType.getName());
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(model);
                TypeSerializer serializer = ActiveAndroid.getSerializer(field.getType());
                if (serializer != null) {
                    value = serializer.serialize(value);
                }
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A new model filled from the cursor's current row. */
    public <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : mFields) {
                int i = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> stored = storedType(field.getType());
                Object value;
                if (cursor.isNull(i)) {
                    value = null;
                } else if (stored == String.class) {
                    value = cursor.getString(i);
                } else if (stored == boolean.class || stored == Boolean.class) {
                    value = cursor.getInt(i) != 0;
                } else if (stored == int.class || stored == Integer.class) {
                    value = cursor.getInt(i);
                } else if (stored == long.class || stored == Long.class) {
                    value = cursor.getLong(i);
                } else if (stored == float.class || stored == Float.class) {
                    value = cursor.getFloat(i);
                } else {
                    value = cursor.getDouble(i);
                }
                TypeSerializer serializer = ActiveAndroid.getSerializer(field.getType());
                if (serializer != null) {
                    value = serializer.deserialize(value);
                }
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(model, value);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + type.getName(), e);
        }
    }
}
