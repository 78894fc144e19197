// Replacement for LitePal's DataSupport: a table per model class (from its fields) in SQLite file litepal.db.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.DatabaseUtils;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    /** Saves this row unless one matches conditions[0] (a WHERE clause) with the values conditions[1..]. */
    public boolean saveIfNotExist(String... conditions) {
        SQLiteDatabase db = open(getClass());
        try {
            String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
            if (DatabaseUtils.queryNumEntries(db, table(getClass()), conditions[0], args) > 0) {
                return false;
            }
            // No id column is created or filled here, unlike LitePal, which gives each table an
            // auto-increment id.
            ContentValues values = new ContentValues();
            for (Field f : fields(getClass())) {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Number && !(v instanceof Float || v instanceof Double)) values.put(f.getName(), ((Number) v).longValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).doubleValue());
                else values.put(f.getName(), v.toString());
            }
            return db.insert(table(getClass()), null, values) != -1;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            db.close();
        }
    }

    /** Every saved row of the class, in the order saved (the list is an ArrayList). */
    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = open(modelClass);
        try (Cursor c = db.query(table(modelClass), null, null, null, null, null, "rowid")) {
            List<Field> fields = fields(modelClass);
            while (c.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(row, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(row, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(row, c.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(row, c.getShort(i));
                    else if (t == byte.class || t == Byte.class) f.set(row, (byte) c.getInt(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(row, c.getInt(i) != 0);
                    else if (t == float.class || t == Float.class) f.set(row, c.getFloat(i));
                    else if (t == double.class || t == Double.class) f.set(row, c.getDouble(i));
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            db.close();
        }
        return list;
    }

    private static String table(Class<?> c) {
        return c.getSimpleName();
    }

    /** The instance fields of simple types, from the model class up to DataSupport. */
    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || type(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String type(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if ((t.isPrimitive() && t != char.class) || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class) return "INTEGER";
        return null;
    }

    private static SQLiteDatabase open(Class<?> model) {
        // The database file is always litepal.db, whereas LitePal takes the database name from
        // litepal.xml.
        SQLiteDatabase db = LitePalApplication.getContext()
                .openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        // Tables are only created when missing and never altered, so a field added to a model
        // later gets no column; LitePal upgrades tables when the version in litepal.xml rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(model) + " (");
        List<Field> fields = fields(model);
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(fields.get(i).getName()).append(' ').append(type(fields.get(i).getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
