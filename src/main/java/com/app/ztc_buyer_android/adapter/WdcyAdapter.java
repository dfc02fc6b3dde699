/*
 * Backs a list view of entries sorted by the pinyin of their names and grouped under one-letter
 * headers, where each row can slide sideways to reveal a delete button. The constructor runs
 * sort(), which copies the given items into CheyouMsg records with their pinyin forms and a header
 * letter, then orders them. getCount, getItem and getView all read that sorted newList, never the
 * source list. smoothScroll maps a letter to the first row under it, for jumping to a group. Each
 * row's touch listener snaps its scroll view open or shut on release and opens CheYouMsgActivity
 * when no move came between press and release.
 */
package com.app.ztc_buyer_android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.yzl.CheYouMsgActivity;
import com.app.ztc_buyer_android.a.yzl.WdcyActivity;
import com.app.ztc_buyer_android.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WdcyAdapter extends BaseAdapter {
	/**
	 * Source items as handed in; only sort() reads them.
	 */
	private ArrayList<WdcyActivity.cheyouMsgTest> list;
	private Context context;
	/**
	 * Sorted rows that every adapter method reads; filled by sort() or replaced whole by
	 * setNewList.
	 */
	private ArrayList<CheyouMsg> newList = new ArrayList<CheyouMsg>();
	private int mScreentWidth;
	/**
	 * Cleared on ACTION_DOWN and set on ACTION_MOVE, so a false value at ACTION_UP means the
	 * gesture was a tap. It is one field for the adapter, so all rows share it.
	 */
	private Boolean isScroll = false;

	public WdcyAdapter(ArrayList<WdcyActivity.cheyouMsgTest> list, Context context, int screenWidth) {
		this.list = list;
		this.context = context;
		mScreentWidth = screenWidth;
		// Sorting here means the rows are ready before the list first calls getCount.
		sort();
	}

	/** 给数据按照拼音按字母排序 */
	@SuppressLint("DefaultLocale")
	public void sort() {
		// Each call appends to newList without clearing it, so a second call adds every entry
		// again.
		for (int i = 0; i < list.size(); i++) {
			CheyouMsg cm = new CheyouMsg();
			cm.Image = list.get(i).Image;
			cm.name = list.get(i).name;
			cm.identity = list.get(i).identity;
			cm.namePY = PinyinUtil.getPingYin(list.get(i).name);
			cm.mFisrtSpell = PinyinUtil.getFirstSpell(list.get(i).name);
			// The header is the upper-cased first letter of the full pinyin, e.g. namePY
			// "zhangsan" gives "Z"; an empty pinyin string makes substring throw
			// StringIndexOutOfBoundsException.
			cm.title = cm.namePY.substring(0, 1).toUpperCase();
			newList.add(cm);
		}
		Collections.sort(newList, new ComparatorPY());
		System.out.println("-------");
	}

	/** 返回第一个标题等于 str 的位置，找不到时返回 0 */
	public int smoothScroll(String str) {
		System.out.println("title" + str);
		int index = 0;
		// Linear scan in sorted order: with titles A, A, B, C, asking for "B" returns 2, while
		// asking for "D" returns 0, the same as a match on the first row.
		for (int i = 0; i < newList.size(); i++) {
			String s = newList.get(i).title;
			if (s.equals(str)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Orders by full pinyin ignoring case, so "li" comes before "Zhang"; Collections.sort is
	 * stable, so equal names keep their input order.
	 */
	private class ComparatorPY implements Comparator<CheyouMsg> {
		public int compare(CheyouMsg m1, CheyouMsg m2) {
			String l1 = m1.namePY;
			String l2 = m2.namePY;
			return l1.compareToIgnoreCase(l2);
		}
	}

	public class CheyouMsg {
		public String Image;// 头像
		public String name;// 车友名字
		public String identity;// 车友身份
		public String namePY;// 拼音
		public String mFisrtSpell;// 拼音简称
		public String title;// 头部name拼音简称
	}

	/**
	 * View holder that getView keeps in each row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ItemCheyouMsg {
		public ImageView image;
		public TextView name;
		public TextView identity;
		public TextView title;
		public Button delbtn;
		public HorizontalScrollView hSView; // 滑动控件
		public View view;
	}

	@SuppressLint("ShowToast")
	public void delbtn() {
		// A duration of 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(context, "del", 0).show();
	}

	@Override
	public int getCount() {
		return newList.size();
	}

	@Override
	public Object getItem(int position) {
		return newList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemCheyouMsg item;
		if (convertView == null) {
			item = new ItemCheyouMsg();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wdcy, null);
			item.title = (TextView) convertView.findViewById(R.id.title);
			item.image = (ImageView) convertView.findViewById(R.id.cyimage);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.identity = (TextView) convertView.findViewById(R.id.identity);
			item.view = convertView.findViewById(R.id.content);
			// The content area is given the full screen width, so the delete button beside it
			// shows only once the row is scrolled.
			ViewGroup.LayoutParams lp = item.view.getLayoutParams();
			lp.width = mScreentWidth;
			item.delbtn = (Button) convertView.findViewById(R.id.delbtn);
			// 删除按钮监听
			item.delbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delbtn();
				}
			});
			/**
			 * 1.Action_down hSView 滚回原点
			 * 2.Action_up判断条件
			 *  scrollX < actionW / 2 hSView 滞回原点
			 *	else: 展开删除按钮
			 */
			item.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			// Example for a 160 px button: releasing at scrollX 70 (under 80) slides the row shut,
			// releasing at 90 slides it fully open to 160.
			item.hSView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// A new press closes any opened row and starts the tap test afresh.
					case MotionEvent.ACTION_DOWN:// 滚回原点
						HorizontalScrollView sView = (HorizontalScrollView) v;
						sView.smoothScrollTo(0, 0);
						isScroll = false;
						break;

					case MotionEvent.ACTION_UP:
						sView = (HorizontalScrollView) v;
						int scrollX = sView.getScrollX();
						View action = v.findViewById(R.id.delbtn);// 获取action
						int actionW = action.getWidth();
						if (scrollX < actionW / 2) {
							sView.smoothScrollTo(0, 0);
						} else {
							sView.smoothScrollTo(actionW, 0);
						}
						// Only a press and release with no move in between counts as a tap and
						// opens the detail screen.
						if(!isScroll){
							Intent i=new Intent(context,CheYouMsgActivity.class);
							context.startActivity(i);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						isScroll = true;
						// Returning false passes moves on to the HorizontalScrollView's own
						// handling, which performs the drag.
						return false;
					default:
						return false;
					}
					// Down and up are consumed here, so the scroll view's own handler never
					// receives them.
					return true;
				}
			});
			convertView.setTag(item);
		} else {
			item = (ItemCheyouMsg) convertView.getTag();
		}

		item.name.setText(newList.get(position).name);
		item.identity.setText(newList.get(position).identity);
		item.title.setText(newList.get(position).title);

		// 首字母与上一项不同时显示分组标题
		if (position == 0) {
			item.title.setVisibility(View.VISIBLE);
			View view = convertView.findViewById(R.id.aline);
			view.setVisibility(View.VISIBLE);
		} else {
			// With titles A, A, B, row 1 hides its header and divider because it matches row 0,
			// and row 2 shows them because "B" differs from "A".
			String a = newList.get(position).title;
			String b = newList.get(position - 1).title;
			if (!a.equals(b)) {
				item.title.setVisibility(View.VISIBLE);
				View view = convertView.findViewById(R.id.aline);
				view.setVisibility(View.VISIBLE);
			} else {
				item.title.setVisibility(View.GONE);
				View view = convertView.findViewById(R.id.aline);
				view.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Returns the live list, so changes a caller makes through it show up in the adapter.
	 */
	public ArrayList<CheyouMsg> getNewList() {
		return newList;
	}

	/**
	 * Replaces the list getView reads; the list view redraws only after notifyDataSetChanged is
	 * called.
	 */
	public void setNewList(ArrayList<CheyouMsg> newList) {
		this.newList = newList;
	}
}
