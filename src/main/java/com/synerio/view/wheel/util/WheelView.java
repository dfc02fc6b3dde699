/*
 * A bare View with only a Context constructor, so it draws nothing of its own and can't be
 * inflated from layout XML.
 */
package com.synerio.view.wheel.util;

import android.content.Context;
import android.view.View;

/**
 * The wheel the listeners in this package report on. Nothing in the app shows one, so this is
 * only the type those listeners name.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
