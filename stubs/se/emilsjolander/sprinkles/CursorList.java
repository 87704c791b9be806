// Stand-in for the Sprinkles ORM's CursorList: asList() gives the rows as a list.
package se.emilsjolander.sprinkles;

import java.util.List;

public final class CursorList<T> {
	private final List<T> rows;

	CursorList(List<T> rows) {
		this.rows = rows;
	}

	public List<T> asList() {
		return rows;
	}
}
