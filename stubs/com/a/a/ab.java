// Stand-in for Gson's JsonSyntaxException under its shrunk name: thrown by com.a.a.j / k for a bad JSON text.
package com.a.a;

public class ab extends RuntimeException {

	public ab(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
