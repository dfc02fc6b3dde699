// Stands in for DrivingRouteResult of the Baidu map SDK (never answered here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
