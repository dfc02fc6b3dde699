/*
 * Subclass of the shared XListView that adds only constructors and a setter for the header's idle
 * text.
 */
package com.welvelix.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shared pull-to-refresh list with its own header text (a chat pulls down for history).
 */
public class XListView extends com.synerio.view.xlistview.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The header's text while it is pulled but not yet far enough to refresh. */
	public void setHeardText(String text) {
		// Both the stored idle text and the shown header text change, so the new text appears at
		// once.
		mHeaderIdleText = text;
		mHeaderText.setText(text);
	}
}
