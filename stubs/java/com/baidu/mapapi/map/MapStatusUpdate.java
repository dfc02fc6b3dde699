// Stands in for MapStatusUpdate of the Baidu map SDK.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
