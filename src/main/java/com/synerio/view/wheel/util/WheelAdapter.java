/*
 * Supplies a wheel's item count, item text by index and maximum length.
 */
package com.synerio.view.wheel.util;

public interface WheelAdapter {

/** 滚轮中条目的数量 */
	public int getItemsCount();

	/** 得到滚轮的条目的值 */
	public String getItem(int index);

	public int getMaximumLength();
}
