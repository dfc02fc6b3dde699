/*
 * Adapter behind a draggable picture grid. getView decodes each entry's path through BitmapCache.
 * While an item is dragged, the grid calls setHideItem to leave its slot blank, and it calls
 * reorderItems as the item passes other slots. Every change acts on the caller's own list, so
 * getList and the caller both see the new order.
 */
package com.app.ztc_buyer_android.a.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.BitmapCache;
import com.app.ztc_buyer_android.view.DragGridBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Thumbnails of the pictures in the list given (maps with "path" and "check"), the checked one
 * framed in the main colour. Drag reordering moves the entries within that same list.
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Position drawn invisible as the gap left by the dragged item; -1 matches no position, so
	 * every cell shows.
	 */
	private int hidePosition = -1;

	public DragAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	public ArrayList<HashMap<String, String>> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_drag, null);
		}
		HashMap<String, String> item = list.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// BitmapCache keeps decoded bitmaps by path, so a rebound cell reuses its picture instead
		// of decoding the file again; a null result leaves the image empty.
		img.setImageBitmap(BitmapCache.getInstance().getBitmap(item.get("path"), context));
		convertView.setBackgroundColor(context.getResources().getColor(
				"1".equals(item.get("check")) ? R.color.main_color : R.color.white));
		convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// remove shifts the later items left before add runs: moving 0 to 2 in [a,b,c,d] gives
		// [b,c,a,d]. There is no redraw here; notifyDataSetChanged in setHideItem does that.
		list.add(newPosition, list.remove(oldPosition));
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}
}
