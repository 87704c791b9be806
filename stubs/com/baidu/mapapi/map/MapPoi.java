// Stand-in for the Baidu Map SDK's MapPoi: a named place tapped on the map (the plain map shows none).
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
