/*
 * Shows the image paths received in the 'paths' extra as a DragGridView with a large preview of
 * the selected image, and lets the user delete the selected one. Each grid item is a map with a
 * 'path' and a 'check' flag of '1' or '0'; a tap sets the flag on exactly one item and previews
 * that image. Leaving through the back view or the back key reads the item list from DragAdapter,
 * broadcasts the paths in that list's order, and then finishes.
 */
package com.app.ztc_buyer_android.a.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.a.seller.adapter.DragAdapter;
import com.app.ztc_buyer_android.util.BitmapCache;
import com.app.ztc_buyer_android.view.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拖动效果
 * */
public class DragActivity extends Activity 
{

	/**
	 * Item maps handed to DragAdapter; the entry whose check is '1' is the one shown in
	 * select_img.
	 */
	private ArrayList<HashMap<String, String>> dataSourceList = new ArrayList<HashMap<String, String>>();
	
	private DragGridView mDragGridView;
	private DragAdapter mDragAdapter;
	
	private ImageView select_img;
	private Button drag_delete;
	
	/**
	 * 顶部导航
	 */
	private TextView title;
	private LinearLayout backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drag);
		
		/** 初始化  */
		initView();
	}

	/** 初始化 */
	private void initView() 
	{
		mDragGridView = (DragGridView)findViewById(R.id.dragGridView);
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The flags are rebuilt across the whole list: tapping position 2 of 4 gives
				// 0,0,1,0 and previews item 2's path.
				for(int i=0;i<dataSourceList.size();i++)
				{
					if(position==i)
					{
						dataSourceList.get(i).put("check", "1");
						setSelect_img(dataSourceList.get(i).get("path"));
					}else
					{
						dataSourceList.get(i).put("check", "0");
					}
				}
				mDragAdapter.notifyDataSetChanged();
			}
		});
		
		ArrayList<String> dates = getIntent().getStringArrayListExtra("paths");
		
		// The caller must supply a non-empty 'paths' list; the first entry starts selected and is
		// previewed below.
		for(int i=0;i<dates.size();i++)
		{
			HashMap<String, String> itemHashMap = new HashMap<String, String>();
			itemHashMap.put("path", dates.get(i));
			if(i==0)
			{
				itemHashMap.put("check", "1");
			}else
			{
				itemHashMap.put("check", "0");
			}
			dataSourceList.add(itemHashMap);
		}
		mDragAdapter = new DragAdapter(this,dataSourceList);
		mDragGridView.setAdapter(mDragAdapter);
		
		select_img = (ImageView) findViewById(R.id.select_img);
		setSelect_img(dates.get(0));
		
		drag_delete = (Button) findViewById(R.id.drag_delete);

        drag_delete.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				for(int i=0;i<dataSourceList.size();i++)
				{
					if(dataSourceList.get(i).get("check").equals("1"))
					{
						dataSourceList.remove(i);
					}
				}
				// After a deletion, the first remaining image becomes the selection and the
				// preview; with none left, the preview shows a transparent drawable.
				if(dataSourceList.size()>0)
				{
					dataSourceList.get(0).put("check", "1");
					setSelect_img(dataSourceList.get(0).get("path"));
				}else
				{
					select_img.setImageResource(R.drawable.transparent_shape);
				}
				
				mDragAdapter.notifyDataSetChanged();
			}
		});
		
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Paths are read from the adapter's list in its current order and broadcast under
				// the dragactivity action to any registered receiver.
				ArrayList<HashMap<String, String>> list = mDragAdapter.getList();
				ArrayList<String> paths = new ArrayList<String>();
				for(int i=0;i<list.size();i++)
				{
					paths.add(list.get(i).get("path"));
				}
				Intent it = new Intent("com.app.ztc_buyer_android.dragactivity");
				it.putStringArrayListExtra("paths", paths);
				sendBroadcast(it);
				finish();
			}
		});
		
		title = (TextView)findViewById(R.id.title);
		title.setText("查看图片");
	}
	
	public void setSelect_img(String path)
	{
		// Loads bitmaps through the shared BitmapCache instance, keyed by path.
		select_img.setImageBitmap(BitmapCache.getInstance().getBitmap(path,this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same as the back view: same broadcast, then finish; false is returned for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ArrayList<HashMap<String, String>> list = mDragAdapter.getList();
			ArrayList<String> paths = new ArrayList<String>();
			for(int i=0;i<list.size();i++)
			{
				paths.add(list.get(i).get("path"));
			}
			Intent it = new Intent("com.app.ztc_buyer_android.dragactivity");
			it.putStringArrayListExtra("paths", paths);
			sendBroadcast(it);
			finish();
		}
		return false;
	}
	
}
