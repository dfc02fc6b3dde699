/*
 * Inflates one layout in the constructor, keeps its title, message and three buttons, and exposes
 * setters for them. All three button setters go through setButton, which sets the text and
 * listener and makes the button visible. A button that is never set keeps the visibility its
 * layout gives it.
 */
package com.app.ztc_buyer_android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;

/**
 * Title, message and up to two buttons. A button shows once it is set; its click only calls the
 * given listener, so callers dismiss the dialog themselves.
 */
public class MyAlertDialog extends Dialog {
	private TextView tv_title;
	private TextView tv_message;
	private Button btn_negative;
	private Button btn_positive;
	private Button btn_only;

	public MyAlertDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_my_alert_dialog, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_message = (TextView) view.findViewById(R.id.tv_message);
		btn_negative = (Button) view.findViewById(R.id.btn_negative);
		btn_positive = (Button) view.findViewById(R.id.btn_positive);
		btn_only = (Button) view.findViewById(R.id.btn_only);
		setContentView(view);
	}

	/**
	 * Writes into the layout's own title view, not the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_positive, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_negative, text, listener);
	}

	public void setOnlyOneButton(String text, View.OnClickListener listener) {
		setButton(btn_only, text, listener);
	}

	/**
	 * Replaces any earlier listener. Every call makes the button visible again.
	 */
	private void setButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
