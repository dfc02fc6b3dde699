/*
 * Adds nothing to EditText: its two constructors only pass their arguments on, and the
 * AttributeSet one lets it be inflated from XML.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The comment box of the order comment rows; callers read it as a plain EditText.
 */
public class XWEditText extends EditText {

	public XWEditText(Context context) {
		super(context);
	}

	public XWEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
