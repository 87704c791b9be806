// Stand-in for the Sprinkles ORM's OneQuery: get() runs it and gives the first row, or null.
package se.emilsjolander.sprinkles;

import java.util.List;

public final class OneQuery<T> {
	private final Class<T> type;
	private final String sql;
	private final Object[] args;

	OneQuery(Class<T> type, String sql, Object[] args) {
		this.type = type;
		this.sql = sql;
		this.args = args;
	}

	public T get() {
		List<T> rows = Query.run(type, sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
