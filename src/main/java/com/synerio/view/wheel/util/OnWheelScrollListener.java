package com.synerio.view.wheel.util;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The listener's onScrollingStarted() method is called when Wheel View's
 * scrolling is started. And onScrollingFinished() method is called when
 * Wheel View's scrolling is finished. If the whell scrolling is interrupted,
 * there are onScrollingStarted() and onScrollingFinished() calls too.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 *
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 *
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
