// Stand-in for the Sprinkles ORM's ManyQuery: get() runs it and gives its rows.
package se.emilsjolander.sprinkles;

public final class ManyQuery<T> {
	private final Class<T> type;
	private final String sql;
	private final Object[] args;

	ManyQuery(Class<T> type, String sql, Object[] args) {
		this.type = type;
		this.sql = sql;
		this.args = args;
	}

	public CursorList<T> get() {
		return new CursorList<T>(Query.run(type, sql, args));
	}
}
