/*
 * Shows a dialog built from a fixed layout with a title and three buttons. The caller supplies
 * each button's click listener through the setters and can replace the title by resource id or
 * string. The setters rely on the views found in the constructor.
 */
package com.app.ztc_buyer_android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;

public class MySelectAreaDialog extends Dialog {
	Context context;
	Dialog ad;
	Button btn_cxdw;
	Button btn_sdxz;
	Button btn_cannel;
	ColorStateList csl; // 按钮字体颜色
	TextView titleView;

	public MySelectAreaDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dialog_select_area_view, null);

		titleView = (TextView) view.findViewById(R.id.title);

		btn_cxdw = (Button) view.findViewById(R.id.btn_cxdw);
		btn_sdxz = (Button) view.findViewById(R.id.btn_sdxz);
		btn_cannel = (Button) view.findViewById(R.id.btn_cannel);
		try {
			csl = (ColorStateList) context.getResources().getColorStateList(
					R.color.color_dialog_btn);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 设置对话框的布局
		this.setContentView(view);
	}

	public void setBtn_cxdwListener(View.OnClickListener l) {
		btn_cxdw.setOnClickListener(l);
	}

	public void setBtn_sdxzListener(View.OnClickListener l) {
		btn_sdxz.setOnClickListener(l);
	}

	public void setBtn_cannelListener(View.OnClickListener l) {
		btn_cannel.setOnClickListener(l);
	}

	/**
	 * Overrides Dialog.setTitle so the text goes to the layout's own title view instead of the
	 * window title.
	 */
	@Override
	public void setTitle(int i) {
		titleView.setText(i);
	}

	public void setTitle(String s) {
		titleView.setText(s);
	}
}
