// Stands in for ReverseGeoCodeResult of the Baidu map SDK.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
		if (address == null)
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public String getAddress() {
		return address;
	}
}
