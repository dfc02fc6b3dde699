// Stands in for Marker of the Baidu map SDK.
package com.baidu.mapapi.map;

public class Marker {

	Marker() {
	}
}
