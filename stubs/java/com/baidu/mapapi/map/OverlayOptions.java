// Stands in for OverlayOptions of the Baidu map SDK.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
