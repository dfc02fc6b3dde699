/*
 * Drives a list of bought items that the buyer rates, with one row per TradeChildBean holding a
 * star rating, a text comment and up to four photos. Per-row state lives in maps keyed by row
 * position, filled in the constructor for every starting position. Taps on a row set currPosition
 * and currImage and then open a popup whose clicks go to itemsOnClick. That listener launches the
 * camera or gallery, or deletes an image and broadcasts its path. The hosting Activity adds images
 * through addItemImage and reads the finished ratings and comments with getItemMsg.
 */
package com.app.ztc_buyer_android.a.buyer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.TradeChildBean;
import com.app.ztc_buyer_android.util.BitmapCache;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.ChangeDeletePicPopupWindow;
import com.app.ztc_buyer_android.view.LocalImageActivity;
import com.app.ztc_buyer_android.view.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class ValuationGoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TradeChildBean> data;
	/**
	 * Comment text per row, written by the row's afterTextChanged; a row has no entry until its
	 * text changes.
	 */
	@SuppressLint("UseSparseArrays") private HashMap<Integer, String> 
					textdata=new HashMap<Integer, String>(); 

	/**
	 * Thumbnail paths per row, capped at four by the photo button's check.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ArrayList<String>> imagedata=new HashMap<Integer, 
								ArrayList<String>>(); 
	/**
	 * Second per-row path list, kept index-aligned with imagedata: delete removes the same index
	 * from both and broadcasts this list's entry, so whoever fills it through getPathReturn must
	 * keep the two in step.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ArrayList<String>> pathreturn=new HashMap<Integer, 
			ArrayList<String>>(); 
	/**
	 * Position must be one created in the constructor, otherwise get returns null and add throws.
	 */
	public void addItemImage(int position,String path )
	{
		ArrayList<String> imageuri=imagedata.get(position);
		imageuri.add(path);
		notifyDataSetChanged();
	}
	public ArrayList<String> getPathReturn( int position )
	{
		return pathreturn.get(position);
	}
	/**
	 * Sends a broadcast with action "delPic" and the path as extra "path" for any registered
	 * receiver to act on.
	 */
	public void deletePic( String path )
	{
		System.out.println(path);
		Intent i = new Intent();
        i.setAction("delPic");
        i.putExtra("path", path);
		context.sendBroadcast(i);
		
	}
	
	/**
	 * Star rating per row, starting at 5 and replaced by the truncated RatingBar value.
	 */
	@SuppressLint("UseSparseArrays")private HashMap<Integer, Integer> 
							itemRating = new HashMap<Integer, Integer>();	
	private ArrayList<Integer> sellerRating= new ArrayList<Integer>();	
	/**
	 * Map entries are created for data.size() at construction; rows added to data later have no
	 * lists or rating.
	 */
	public ValuationGoodsAdapter(Context context, ArrayList<TradeChildBean> data)
	{
		
		this.context=context;
		this.data=data; 
		for (int i = 0; i < data.size(); i++) {
			ArrayList<String> imageuri=new ArrayList<String>();
			imagedata.put(i, imageuri);
		}
		for (int i = 0; i < data.size(); i++) {
			ArrayList<String> imageuri=new ArrayList<String>();
			pathreturn.put(i, imageuri);
		}
		for (int i = 0; i < data.size(); i++) {
			itemRating.put(i, 5);
		}
		sellerRating.add(0, 0);
		sellerRating.add(1, 0);
	}
	
	/**
	 * Joins each row as id, rating and comment separated by "∈", with rows ended by "∮"; e.g. ids
	 * 7 and 9, ratings 5 and 3, comments "good" and none give "7∈5∈good∮9∈3∈".
	 */
	public String getItemMsg()
	{
		String str=""; 
		for (int i = 0; i < data.size(); i++) {
			str+=data.get(i).getId()+"∈";
			int feng=itemRating.get(i);
			str+=feng+"∈";
			if (textdata.get(i)!=null) 
				str+=textdata.get(i);
			else
				str+="";
			str+="∮";
		}
		// Drops the final "∮" after the last row.
		return str.substring(0, str.length()-1);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);  
		final View  view=inflater.inflate(R.layout.item_valuation_layout, null);
		ImageView imageview =(ImageView) view.findViewById(R.id.itemImage);
		ImageView pointImageView =(ImageView) view.findViewById(R.id.pointImage);
		TextView titletextview=(TextView) view.findViewById(R.id.detail);
		TextView pricetextview=(TextView) view.findViewById(R.id.price);
		TextView pointtextview=(TextView) view.findViewById(R.id.point);
		Button photobtn=(Button )view.findViewById(R.id.photo);
		RatingBar fengratingbar=(RatingBar )view.findViewById(R.id.feng);
		final EditText valuationEditview=(EditText) view.findViewById(R.id.valuationText);
		final LinearLayout imagelayout=(LinearLayout) view.findViewById(R.id.imagelayout);
		
		String itemImageUri = "http://server.example/365ZTC_WebServer/uploadfiles/" + data.get(position).getItem_pic_path();
		UILUtils.displayImageWithDefault(context, itemImageUri, imageview);
		
		titletextview.setText(data.get(position).getTitle());
		pricetextview.setText("¥"+(StringUtil.toPrice(data.get(position).getPrice())));
		pointtextview.setText(StringUtil.toInt(data.get(position).getPoint()));
		fengratingbar.setRating(itemRating.get(position));
		fengratingbar.setOnRatingBarChangeListener(
				new RatingBar.OnRatingBarChangeListener() 
        {
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
        {
       	 	itemRating.remove(position);
       	 	// The cast truncates, e.g. a rating of 3.5 is stored as 3.
       	 	itemRating.put(position, (int)rating);
        }
      });
		
		
		
		
		//判断是否有图片
		if (imagedata.get(position).size()!=0) {
			ArrayList<String> list=imagedata.get(position);
			imagelayout.removeAllViews();
			// Thumbnails are rebuilt from imagedata each time, so notifyDataSetChanged after
			// adding or deleting shows the current list.
			for (int i = 0; i < list.size(); i++) {  
				
				final int index =i;
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ScaleType.CENTER_CROP);

				Bitmap bitmap =BitmapCache.getInstance().getBitmap(list.get(i), context);
				imageView.setImageBitmap(bitmap);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT );
				layoutParams.setMargins(10, 0, 10, 10);
				// Square side is a quarter of mwidth minus the 20 px of side margins, e.g. mwidth
				// 1080 gives 250 px, and 250 + 20 = 270 lets four fit across 1080.
				layoutParams.width=mwidth/4-20;
				layoutParams.height=mwidth/4-20;
				imageView.setLayoutParams(layoutParams);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Records which image of which row was tapped so the change and delete
						// actions in itemsOnClick know their target.
						currPosition=position;
						currImage=index;
						photoCilck(position);
					}
				});
				
				imagelayout.addView(imageView);
			}
		} 
		photobtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommonUtil.hideInputMethod((Activity) context);
				if (imagedata.get(position)!=null) {
					// Four images is the per-row limit; at four only a toast is shown.
					if (imagedata.get(position).size()==4) {
						Toast.makeText(context, "图片数量达到上限", Toast.LENGTH_SHORT).show();
					}
					else{
						currPosition=position;
						// The new image will be appended, so its index equals the current list
						// size.
						currImage=imagedata.get(position).size(); 
						ischange=false;
						menuWindow = new SelectPicPopupWindow((Activity) context, itemsOnClick);
						menuWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.main), 
								Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); 
					}
				}
				
			}
		});
		
		// Remembers the last row whose comment box was tapped; returning false lets the EditText
		// handle the touch normally.
		valuationEditview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				if (arg1.getAction()==MotionEvent.ACTION_UP) 
					index=position;
				return false;
			}
		});
		
		// Rows are re-inflated on every notifyDataSetChanged, so focus is moved back to the box
		// that was last tapped.
		valuationEditview.clearFocus();
		if (index!=-1&&index==position) 
			valuationEditview.requestFocus();
		
		valuationEditview.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				textdata.put(position, arg0.toString());
			}
		});
		
		// The watcher is already attached, so this setText writes the same text back into
		// textdata.
		if (textdata.get(position)!=null) 
			valuationEditview.setText(textdata.get(position));
		return view;
	}
	
////////////////////popupwindow/////////////////////////
	private SelectPicPopupWindow menuWindow; 
	private ChangeDeletePicPopupWindow changeDeletePicPopupWindow;
	private  int mwidth = 0; 
	private int currPosition = 0; 
	private int currImage = 0;
	private Boolean ischange = false;
	/**
	 * -1 means no comment box has been tapped yet.
	 */
	private int index =-1;
	//为弹出窗口实现监听类
	private OnClickListener  itemsOnClick = new OnClickListener(){

		// Both popups share this listener, so whichever one is open is dismissed before acting.
		public void onClick(View v) {
			if (menuWindow!=null) 
				menuWindow.dismiss();
			if (changeDeletePicPopupWindow!=null) 
				changeDeletePicPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// Starts the camera screen with request code 20; the result comes back to the
				// hosting Activity's onActivityResult.
				Intent i = new Intent(context, CameraAty.class);
				((Activity) context).startActivityForResult(i, 20);
				break;
			case R.id.btn_pick_photo: 
				// Starts the local gallery screen with request code 21.
				Intent intent = new Intent(context, LocalImageActivity.class);
				((Activity) context).startActivityForResult(intent, 21);
				break;
			case R.id.btn_change_photo:
				// Flags that the next pick targets the existing image at currImage, readable
				// through getIschange, then reopens the source chooser.
				ischange=true;
				menuWindow = new SelectPicPopupWindow((Activity) context, itemsOnClick);
				menuWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.main), 
						Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); 
				break;
			case R.id.btn_delete_photo: 
				// Removes the tapped image at currImage from both lists of row currPosition.
				ArrayList<String> list = imagedata.get(currPosition);
				ArrayList<String> path=pathreturn.get(currPosition);
				list.remove(currImage);
				// The path must be read for the broadcast before it is removed from the list.
				deletePic(path.get(currImage));
				path.remove(currImage);
				notifyDataSetChanged();
				break;
			default:
				break;
			}

		}

	};
	/**
	 * The argument is not read; the target image comes from currPosition and currImage set before
	 * this call.
	 */
	public void photoCilck(int position){
		changeDeletePicPopupWindow = new ChangeDeletePicPopupWindow((Activity) context, itemsOnClick);
		changeDeletePicPopupWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.main),
				Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); 
	}	
	
	public int getMwidth() {
		return mwidth;
	}
	/**
	 * Must be set before thumbnails are drawn, since their size is derived from it.
	 */
	public void setMwidth(int mwidth) {
		this.mwidth = mwidth;
	}
	public int getCurrPosition() {
		return currPosition;
	}
	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}
	/**
	 * Returns the live map, so changes made through it show on the next redraw.
	 */
	public HashMap<Integer, ArrayList<String>> getImagedata() {
		return imagedata;
	}
	public void setImagedata(HashMap<Integer, ArrayList<String>> imagedata) {
		this.imagedata = imagedata;
	}
	public int getCurrImage() {
		return currImage;
	}
	public void setCurrImage(int currImage) {
		this.currImage = currImage;
	}
	public Boolean getIschange() {
		return ischange;
	}
	public void setIschange(Boolean ischange) {
		this.ischange = ischange;
	}

}
