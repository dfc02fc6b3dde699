/*
 * Shows a checklist dialog over a copy of a list of maps, where each map gives an area name under
 * quyu and a selection flag under isSelect as "0" or "1". createDialog inflates the layout, wires
 * four buttons to this listener and sizes the window to 80% of screen width. Clear and select-all
 * rewrite every flag and rebuild the adapter, while OK broadcasts the whole list under the given
 * action. The adapter reads and writes the same listdata, so checkbox changes persist until OK.
 */
package com.app.ztc_buyer_android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class QuYuView implements View.OnClickListener {

	private Context context;
	private AlertDialog dialog;
	private ListView quyulist;
	private QuYuAdapter adapter;
	private Button qingkong;
	private Button quanxuan;
	private Button cancelButton;
	private Button okButton;
	private ArrayList<HashMap<String, String>> listdata;
	private String action;

	public QuYuView(Context aContext,
			ArrayList<HashMap<String, String>> mylistdata, String action) {
		context = aContext;
		if (mylistdata != null) {
			// ArrayList.clone is shallow: the list is new but the maps are shared, so flag edits
			// also show in the caller's maps. A null argument leaves listdata null.
			listdata = (ArrayList<HashMap<String, String>>) mylistdata.clone();
		}
		this.action = action;

	}

	/**
	 * Needs an Activity context, because the sizing step casts context to Activity.
	 */
	public void createDialog() {
		View QuyuView = LayoutInflater.from(context).inflate(
				R.layout.quyu_layout, null);
		quyulist = (ListView) QuyuView.findViewById(R.id.quyulist);
		qingkong = (Button) QuyuView.findViewById(R.id.qingkong);
		quanxuan = (Button) QuyuView.findViewById(R.id.quanxuan);
		cancelButton = (Button) QuyuView.findViewById(R.id.CancelButton);
		okButton = (Button) QuyuView.findViewById(R.id.OkButton);
		qingkong.setOnClickListener(this);
		quanxuan.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		adapter = new QuYuAdapter(context);
		quyulist.setAdapter(adapter);

		dialog = new AlertDialog.Builder(context).create();
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace an earlier view.
		dialog.show();
		dialog.getWindow().setContentView(QuyuView);

		WindowManager m = ((Activity) context).getWindowManager();
		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		Window dialogWindow = dialog.getWindow();
		// For example, a 1080-pixel-wide display gives a dialog width of 864.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);

	}

	private void cleanData() {
		for (int i = 0; i < listdata.size(); i++) {
			listdata.get(i).put("isSelect", "0");
		}
	}

	private void checkAll() {
		for (int i = 0; i < listdata.size(); i++) {
			listdata.get(i).put("isSelect", "1");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qingkong:
			cleanData();
			// A new adapter is set rather than refreshing the old one, so every row rebinds from
			// the rewritten flags.
			adapter = new QuYuAdapter(context);
			quyulist.setAdapter(adapter);
			break;
		case R.id.quanxuan:
			checkAll();
			adapter = new QuYuAdapter(context);
			quyulist.setAdapter(adapter);
			break;

		case R.id.CancelButton:
			dialog.dismiss();
			break;
		case R.id.OkButton:
			Intent intent = new Intent(action);
			// The ArrayList of HashMaps goes in as a Serializable extra, so receivers get every
			// row with its flag, not just the selected ones.
			intent.putExtra("list", listdata);
			context.sendBroadcast(intent);
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	public class QuYuAdapter extends BaseAdapter {

		public QuYuAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listdata.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = null;
			try {
				if (convertView != null) {
					v = convertView;
				} else {
					v = LayoutInflater.from(context).inflate(
							R.layout.quyu_item, null);
					ItemControls ic = new ItemControls();
					ic.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
					ic.cbCheckBox = (CheckBox) v.findViewById(R.id.cbCheckBox);
					v.setTag(ic);
				}
				ItemControls ic = (ItemControls) v.getTag();
				ic.tvTitle.setText((listdata.get(position).get("quyu"))
						.toString());
				// The listener is replaced before setChecked, so the state set below writes into
				// this row's map and not into the row a recycled view showed before.
				ic.cbCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									listdata.get(position).put("isSelect", "1");
								} else {
									listdata.get(position).put("isSelect", "0");
								}
							}
						});
				// Any value other than "0" counts as checked; a missing isSelect key throws, and
				// the catch returns the view as bound so far.
				if (listdata.get(position).get("isSelect").equals("0")) {
					ic.cbCheckBox.setChecked(false);
				} else {
					ic.cbCheckBox.setChecked(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}

		class ItemControls {
			public TextView tvTitle;
			public CheckBox cbCheckBox;
		}

		private Context context;

	}

}
