// Stand-in for the Sprinkles ORM's Query under its shrunk name d.a.a.n: all / one / many rows of a
// model class; the SQL given is run with its arguments as parameters.
package d.a.a;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class n {

	/** OneQuery: a() runs it and gives the first row, or null. */
	public static final class One<T> {
		private final Class<T> type;
		private final String sql;
		private final Object[] args;

		One(Class<T> type, String sql, Object[] args) {
			this.type = type;
			this.sql = sql;
			this.args = args;
		}

		public T a() {
			List<T> rows = run(type, sql, args);
			return rows.isEmpty() ? null : rows.get(0);
		}
	}

	/** ManyQuery: a() runs it and gives its rows. */
	public static final class Many<T> {
		private final Class<T> type;
		private final String sql;
		private final Object[] args;

		Many(Class<T> type, String sql, Object[] args) {
			this.type = type;
			this.sql = sql;
			this.args = args;
		}

		public Rows<T> a() {
			return new Rows<T>(run(type, sql, args));
		}
	}

	/** CursorList: b() gives the rows as a list. */
	public static final class Rows<T> {
		private final List<T> rows;

		Rows(List<T> rows) {
			this.rows = rows;
		}

		public List<T> b() {
			return rows;
		}
	}

	/** all: every row of the class's table. */
	public static <T> Many<T> a(Class<T> type) {
		return new Many<T>(type, "SELECT * FROM " + Db.mapping(type).table, new Object[0]);
	}

	/** one */
	public static <T> One<T> a(Class<T> type, String sql, Object... args) {
		return new One<T>(type, sql, args);
	}

	/** many */
	public static <T> Many<T> b(Class<T> type, String sql, Object... args) {
		return new Many<T>(type, sql, args);
	}

	private static <T> List<T> run(Class<T> type, String sql, Object[] args) {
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

	private n() {
	}
}
