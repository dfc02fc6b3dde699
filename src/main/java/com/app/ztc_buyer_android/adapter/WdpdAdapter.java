/*
 * Adds nothing to HouseHoldListAdapter: same private copy of the list, same setList and same
 * single-line rows.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * One row per carpool entry of the list given; setList shows a new list.
 */
public class WdpdAdapter extends HouseHoldListAdapter {

	public WdpdAdapter(ArrayList<String> list, Context context) {
		super(list, context);
	}
}
