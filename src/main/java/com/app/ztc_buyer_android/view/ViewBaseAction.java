/*
 * Two-method contract for a view that can be shown and hidden.
 */
package com.app.ztc_buyer_android.view;

public interface ViewBaseAction {
	public void show();
	public void hide();
}
