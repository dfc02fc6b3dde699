/*
 * A ViewPager that handles every touch itself. A tap opens DragActivity with the stored paths, and
 * a horizontal swipe moves one page. At the up event, the offset from the down point picks between
 * the two. Swipes post a message that the handler turns into a page change, through a get and set
 * pair that claims and then releases a shared token flag. Backward steps wrap from the first page
 * to the last; forward steps do not wrap.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.app.ztc_buyer_android.a.seller.DragActivity;

import java.util.ArrayList;

public class ViewPagerNemo extends ViewPager{
	private final static int ADDPICTURES = 0x0a;
	private final static int SUBPICTURES = 0x0b;
	/**
	 * Pixel threshold for a tap. Both the x and y offsets must stay strictly inside plus or minus
	 * this value.
	 */
	private int range = 6;
	private ArrayList<String> objects = new ArrayList<String>();
	@SuppressWarnings("unused")
	private boolean stopFlag = false;
	private boolean flag = true;
	private boolean canGetCurrentItemIdFlag = true;
	
	
	public ViewPagerNemo(Context context) {
		super(context);
	}
	
	public ViewPagerNemo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * With every event intercepted, taps and swipes over child views are all decided in
	 * onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		
		return true;
	}
	
	PointF downP = new PointF();
    PointF curP = new PointF();
    int index = -1;
    private ViewPagerNemo pager = this;
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		boolean b = true;
		curP.x = arg0.getX();
		curP.y = arg0.getY();
		 if (arg0.getAction() == MotionEvent.ACTION_DOWN) { // 记录按下时候的坐标
             // 切记不可用 downP = curP ，这样在改变curP的时候，downP也会改变
			 	downP.x = arg0.getX();
	            downP.y = arg0.getY();
	            // 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
	            this.getParent().requestDisallowInterceptTouchEvent(true);
         }
		 if (arg0.getAction() == MotionEvent.ACTION_MOVE) {// 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
            this.getParent().requestDisallowInterceptTouchEvent(true);
         }
		 if (arg0.getAction() == MotionEvent.ACTION_UP) {
			 // n and m are down minus up. For example, down x 80 and up x 20 give n 60, which is a
			 // leftward swipe to the next page.
			 int n = (int)(downP.x-curP.x);
			 int m = (int)(downP.y-curP.y);
			 if(n<range&&m<range&&n>-range&&m>-range){
				 // Taps are refused while setFlag has disabled them or a step holds the token.
				 if(flag&&canGetCurrentItemIdFlag){
					 // A tap starts DragActivity with the list as "paths" and does not page.
					 Intent intent = new Intent(pager.getContext(), DragActivity.class);
					 intent.putStringArrayListExtra("paths", objects);
					 pager.getContext().startActivity(intent);
					 return b;
				 }else{
					 return false;
				 }
			 }
			 
			// Swipes return before ViewPager sees the up event, so only the handler changes the
			// page.
			if (downP.x > curP.x) { 
                handler.sendEmptyMessage(ADDPICTURES);
                Log.i("ViewPagerMainTop-CurrentItem", "ViewPagerMainTop-CurrentItem>"+pager.getCurrentItem());
                return b;
            } else if (downP.x < curP.x) { 
            	handler.sendEmptyMessage(SUBPICTURES);
                Log.i("ViewPagerMainTop-CurrentItem", "ViewPagerMainTop-CurrentItem<"+pager.getCurrentItem());
                return b;
            }
         }
		// Also reached on an up event with unchanged x whose y offset is past the threshold.
		b = super.onTouchEvent(arg0);
		return b;
	}
	
	/**
	 * Claims the token and reads the page. A second call without a set in between returns -1.
	 */
	public int getCurrentItemId() {
		int n = -1;
		if(canGetCurrentItemIdFlag){
			canGetCurrentItemIdFlag = false;
			n = pager.getCurrentItem();
		}
		return n;
	}

	/**
	 * Commits the page only while the token is claimed, and releases it so taps and further steps
	 * can proceed.
	 */
	public synchronized void setCurrentItemId(final int n) {
		if(!canGetCurrentItemIdFlag){
			pager.setCurrentItem(n);
			canGetCurrentItemIdFlag = true;
		}
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public ArrayList<String> getObjects() {
		return objects;
	}

	/**
	 * Stores a shallow copy; taps put this copy into the intent as "paths".
	 */
	public void setObjects(ArrayList<String> objects) {
		this.objects = (ArrayList<String>) objects.clone();
	}

	/**
	 * Runs on the thread that built the view, so each step happens after the touch callback
	 * returns.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(objects!=null&&objects.size()>0){
				if (msg.what == ADDPICTURES) { 
	                index = pager.getCurrentItemId();
	                try {
	                	// Forward step without wraparound. Any exception is dropped by the empty
	                	// catch.
	                	pager.setCurrentItemId(index+1);
					} catch (Exception e) {
					}
		        }else if(msg.what == SUBPICTURES){
		        	if(objects.size()>1){
		        		index = pager.getCurrentItemId();
		        		// There is no guard for page 0: with 3 items, page 0 gives -1 % 2 = -1 and
		        		// wraps to 2, and page 2 gives 1 % 2 = 1.
		        		index = (index-1)%(objects.size()-1);
			        if (index == -1) {
			        	index = objects.size()-1;
			        }
		        		pager.setCurrentItemId(index);
		        	}
		        }
			}
		};
	};
	
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
	
}
