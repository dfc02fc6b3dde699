/*
 * Callbacks a drag-sortable grid adapter implements to move items and hide one position.
 */
package com.app.ztc_buyer_android.view;

public interface DragGridBaseAdapter {

	/***
	 * 此方法为重新排序
	 */
	public void reorderItems(int oldPosition, int newPosition);

	/**
	 * 设置某一位置的数据隐藏
	 */
	public void setHideItem(int hidePosition);

}
