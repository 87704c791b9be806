// Stand-in for the Sprinkles ORM's database and table mapping: one SQLite database of the app, a
// table per model class made from its annotations on first use.
package se.emilsjolander.sprinkles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Db {

	/** How one model class maps to its table. */
	static final class Mapping {
		final String table;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field key;
		String keyColumn;
		boolean autoIncrement;

		Mapping(Class<?> type) {
			Table t = type.getAnnotation(Table.class);
			table = t != null ? t.value() : type.getSimpleName();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					Column col = field.getAnnotation(Column.class);
					if (col == null) {
						continue;
					}
					field.setAccessible(true);
					String column = col.value();
					fields.add(field);
					columns.add(column);
					if (field.isAnnotationPresent(Key.class)) {
						key = field;
						keyColumn = column;
						autoIncrement = field.isAnnotationPresent(AutoIncrement.class);
					}
				}
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
			for (int i = 0; i < fields.size(); i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(columns.get(i)).append(' ').append(sqlType(fields.get(i).getType()));
				if (fields.get(i) == key) {
					sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			return sql.append(')').toString();
		}

		ContentValues values(Object model, boolean withKey) throws IllegalAccessException {
			ContentValues values = new ContentValues();
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				if (field == key && !withKey) {
					continue;
				}
				Object value = field.get(model);
				String column = columns.get(i);
				if (value == null) {
					values.putNull(column);
				} else if (value instanceof Boolean) {
					values.put(column, (Boolean) value ? 1 : 0);
				} else if (value instanceof Long || value instanceof Integer || value instanceof Short
						|| value instanceof Byte) {
					values.put(column, ((Number) value).longValue());
				} else if (value instanceof Number) {
					values.put(column, ((Number) value).doubleValue());
				} else {
					values.put(column, String.valueOf(value));
				}
			}
			return values;
		}

		<T> T read(Class<T> type, Cursor cursor) throws Exception {
			java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T model = constructor.newInstance();
			for (int i = 0; i < fields.size(); i++) {
				int index = cursor.getColumnIndex(columns.get(i));
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Field field = fields.get(i);
				Class<?> t = field.getType();
				if (t == long.class || t == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (t == int.class || t == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (t == short.class || t == Short.class) {
					field.set(model, cursor.getShort(index));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				} else if (t == double.class || t == Double.class) {
					field.set(model, cursor.getDouble(index));
				} else if (t == float.class || t == Float.class) {
					field.set(model, cursor.getFloat(index));
				} else if (t == String.class) {
					field.set(model, cursor.getString(index));
				}
			}
			return model;
		}

		private static String sqlType(Class<?> t) {
			if (t == String.class) {
				return "TEXT";
			}
			if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
				return "REAL";
			}
			return "INTEGER";
		}
	}

	private static final Map<Class<?>, Mapping> mappings = new HashMap<Class<?>, Mapping>();
	private static SQLiteOpenHelper helper;

	/** The mapping of the class; its table exists once this returns. */
	static synchronized Mapping mapping(Class<?> type) {
		Mapping mapping = mappings.get(type);
		if (mapping == null) {
			mapping = new Mapping(type);
			database().execSQL(mapping.createSql());
			mappings.put(type, mapping);
		}
		return mapping;
	}

	/** Deletes the row of the model's key. */
	static void delete(Object model) {
		Mapping mapping = mapping(model.getClass());
		if (mapping.key == null) {
			return;
		}
		try {
			database().delete(mapping.table, mapping.keyColumn + " = ?",
					new String[] { String.valueOf(mapping.key.get(model)) });
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static synchronized SQLiteDatabase database() {
		if (helper == null) {
			helper = new SQLiteOpenHelper(application(), "sprinkles.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	/** Sprinkles is set up with the application; the app never calls its init, so it is looked up. */
	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no application to open the database with", e);
		}
	}

	private Db() {
	}
}
