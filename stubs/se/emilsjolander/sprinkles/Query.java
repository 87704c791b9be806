// Stand-in for the Sprinkles ORM's Query: all / one / many rows of a model class; the SQL given is
// run with its arguments as parameters.
package se.emilsjolander.sprinkles;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class Query {

	/** Every row of the class's table. */
	public static <T> ManyQuery<T> all(Class<T> type) {
		return new ManyQuery<T>(type, "SELECT * FROM " + Db.mapping(type).table, new Object[0]);
	}

	public static <T> OneQuery<T> one(Class<T> type, String sql, Object... args) {
		return new OneQuery<T>(type, sql, args);
	}

	public static <T> ManyQuery<T> many(Class<T> type, String sql, Object... args) {
		return new ManyQuery<T>(type, sql, args);
	}

	static <T> List<T> run(Class<T> type, String sql, Object[] args) {
		Db.Mapping mapping = Db.mapping(type);
		String[] params = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = String.valueOf(args[i]);
		}
		List<T> rows = new ArrayList<T>();
		Cursor cursor = Db.database().rawQuery(sql, params);
		try {
			while (cursor.moveToNext()) {
				rows.add(mapping.read(type, cursor));
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + type.getName() + " rows", e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	private Query() {
	}
}
