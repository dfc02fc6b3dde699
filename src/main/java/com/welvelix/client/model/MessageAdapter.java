package com.welvelix.client.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.UILUtils;
import com.welvelix.client.bean.RecentBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for recent conversations. It works on the list passed in or set later, and does not
 * copy it.
 */
public class MessageAdapter extends BaseAdapter {
	String phoneNo;
	private ArrayList<RecentBean> datas = new ArrayList<RecentBean>();
	private Context context;


	public void setDatas(ArrayList<RecentBean> d) {
		datas = d;

	}

	public MessageAdapter(ArrayList<RecentBean> data, Context c) {
		datas = data;
		context = c;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);

	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it changes when the list is reordered.
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 when the row's user equals the current user id, otherwise 0. getUser must not
		// be null.
		if (datas.get(position).getUser().equals(MyApplication.getInstance().getUserIDs())) {
			return 1;
		} else {
			return 0;
		}

	}


	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final TmpView holder;
		// Inflates and caches the child views once per new row. Recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new TmpView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);

			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.t1 = (TextView) convertView.findViewById(R.id.t1);
			holder.t2 = (TextView) convertView.findViewById(R.id.t2);
			holder.t3 = (TextView) convertView.findViewById(R.id.t3);
			holder.t4 = (TextView) convertView.findViewById(R.id.t4);
			holder.phone = (ImageView) convertView.findViewById(R.id.phone);
			holder.phone_layout = (LinearLayout) convertView.findViewById(R.id.phone_layout);
			convertView.setTag(holder);
		} else {
			holder = (TmpView) convertView.getTag();
		}
		RecentBean recent = datas.get(position);

		String content = "";

		// type 3: last content is a JSON array of name/value pairs
		if (recent.getType() != null && recent.getType().equals("3")) {
			// If parsing fails, `content` keeps whatever pairs were joined before the failure, or
			// "" if none were.
			try {
				JSONArray dataArray = new JSONArray(recent.getLastContent());
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject obj = dataArray.getJSONObject(i);
					if (i == 0) {
						content = obj.getString("name") + "\ufffd\ufffd" + obj.getString("value");
					} else {
						content = content + obj.getString("name") + "\ufffd\ufffd" + obj.getString("value");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		} else {
			content = recent.getLastContent();
		}


		holder.t2.setText(content);
		holder.t3.setText(recent.getLastRTime());
		// getIsQun and getPhone must be non-null, or this throws. Group rows show a fixed icon
		// instead of a loaded avatar.
		if(recent.getIsQun().equals("1")){
			holder.img.setBackgroundResource(R.drawable.im_qun);
			holder.t1.setText(recent.getRealName());
		}else{
			UILUtils.displayImTouxiang(context, recent.getIcoName(), holder.img);
			holder.t1.setText(recent.getRealName());
			// A phone of "0" means no number, so no call listener is attached.
			if(!recent.getPhone().equals("0")){
				// The bean is stored on the view so the click handler reads this row's number, not
				// a captured variable.
				holder.phone_layout.setTag(recent);
				holder.phone_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RecentBean recent=(RecentBean)v.getTag();
						Toast.makeText(context,recent.getPhone(), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"+recent.getPhone()));
						// Needed because the context may not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
	   }

		// Null, empty or "0" hide the badge.
		if (recent.getNoReadNum() == null || recent.getNoReadNum().length() == 0 || recent.getNoReadNum().equals("0")) {
			holder.t4.setVisibility(View.GONE);
		} else {
			// The count must be a decimal integer string, or parseInt throws. For example, 150
			// shows as "99".
			if(Integer.parseInt(recent.getNoReadNum())>=99){
				holder.t4.setText("99");
			}else{
				holder.t4.setText(recent.getNoReadNum());
			}

			holder.t4.setVisibility(View.VISIBLE);
		}


		return convertView;
	}

	class TmpView {
		ImageView img,phone;
		TextView t1, t2, t3, t4;
		LinearLayout phone_layout;
	}
}
