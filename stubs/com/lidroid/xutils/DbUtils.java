// Stand-in for xUtils 2 DbUtils (not served by any registry): one SQLite table per entity class, a column per field, "int id" as autoincrement key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        try {
            List<Field> fields = table(entityType);
            List<T> list = new ArrayList<T>();
            Cursor c = db.rawQuery("SELECT * FROM " + name(entityType), null);
            while (c.moveToNext()) {
                T e = entityType.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    Object v = t == int.class || t == Integer.class ? c.getInt(i)
                            : t == long.class || t == Long.class ? c.getLong(i)
                            : t == double.class || t == Double.class ? c.getDouble(i)
                            : t == float.class || t == Float.class ? c.getFloat(i)
                            : t == boolean.class || t == Boolean.class ? (Object) (c.getInt(i) != 0)
                            : c.getString(i);
                    f.set(e, v);
                }
                list.add(e);
            }
            c.close();
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        try {
            ContentValues cv = new ContentValues();
            for (Field f : table(entity.getClass())) {
                Object v = f.get(entity);
                if (isId(f) || v == null) continue;
                cv.put(f.getName(), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v.toString());
            }
            db.insertOrThrow(name(entity.getClass()), null, cv);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String name(Class<?> c) {
        return c.getName().replace('.', '_');
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id") && (f.getType() == int.class || f.getType() == Integer.class);
    }

    private List<Field> table(Class<?> c) {
        List<Field> fields = new ArrayList<Field>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name(c) + " (");
        // Every non-static, non-synthetic field becomes a column, since no column or transient
        // annotations are read here.
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            f.setAccessible(true);
            fields.add(f);
            Class<?> t = f.getType();
            sql.append(fields.size() > 1 ? ", " : "").append(f.getName()).append(isId(f)
                    ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                    : t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class
                    ? (t == double.class || t == float.class || t == Double.class || t == Float.class ? " REAL" : " INTEGER")
                    : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
        return fields;
    }
}
