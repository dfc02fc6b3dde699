/*
 * Fragment showing a shop's contact details. onCreateView reads the ShopBean from the arguments
 * before initView, which needs it to fill name, tel and address. Tapping the tel starts a call to
 * that number.
 */
package com.app.ztc_buyer_android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ztc_buyer_android.BaseFragment;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.ShopBean;

public class ShopdetailedLxmjFragment extends BaseFragment {
	private View view;
	private TextView tv_name;
	private TextView tv_tel;
	private TextView tv_address;

	private ShopBean bean;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shopdetailed_lxmj, container,
				false);
		// The arguments must hold a ShopBean under "bean"; otherwise initView meets a null bean.
		bean = (ShopBean) getArguments().getSerializable("bean");
		initView();
		return view;
	}

	private void initView() {
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(bean.getContact());
		tv_tel = (TextView) view.findViewById(R.id.tv_tel);
		tv_tel.setText(bean.getTel());
		tv_tel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, and Android
				// allows it only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ bean.getTel()));
				startActivity(intent);
			}
		});
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		// Spaces are removed from area_path before the BaseFragment helper turns it into the shown
		// address text.
		tv_address.setText(getAreaNameWithSpace2(bean.getArea_path()
				.replace(" ", "")));
	}
}
