/*
 * A ViewPager that claims all touches and sorts each gesture, at the up event, into a tap or a
 * one-page swipe. Taps launch DragActivity with the list of path strings. Swipes post a message to
 * the handler, which reads the page through getCurrentItemId and writes the new page through
 * setCurrentItemId. Those two methods pass a single flag back and forth as a token, and a tap is
 * ignored while a page change holds it.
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

public class ViewPagerGoodsOption extends ViewPager{
	private final static int ADDPICTURES = 0x0a;
	private final static int SUBPICTURES = 0x0b;
	/**
	 * Largest offset in pixels, exclusive, on each axis for an up event to count as a tap.
	 */
	private int range = 6;
	private ArrayList<String> objects = new ArrayList<String>();
	private boolean stopFlag = false;
	private boolean flag = true;
	private boolean canGetCurrentItemIdFlag = true;
	
	
	public ViewPagerGoodsOption(Context context) {
		super(context);
	}
	
	public ViewPagerGoodsOption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Always intercepting means child pages never receive touches; this view handles them all in
	 * onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		
		return true;
	}
	
	PointF downP = new PointF();
    PointF curP = new PointF();
    int index = -1;
    private ViewPagerGoodsOption pager = this;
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
			 // Offsets are down minus up; a positive n is a leftward drag. For example, down x 300
			 // and up x 296 give n 4, a tap if the y offset is also within range.
			 int n = (int)(downP.x-curP.x);
			 int m = (int)(downP.y-curP.y);
			 if(n<range&&m<range&&n>-range&&m>-range){
				 // The tap is refused while setFlag(false) is in effect or a handler step is
				 // between its get and set calls.
				 if(flag&&canGetCurrentItemIdFlag){
					 // A tap opens DragActivity with the current list under "paths" and does not
					 // page.
					 Intent intent = new Intent(pager.getContext(), DragActivity.class);
					 intent.putStringArrayListExtra("paths", objects);
					 pager.getContext().startActivity(intent);
					 return b;
				 }else{
					 return false;
				 }
			 }
			if (downP.x > curP.x) { 
                // A leftward swipe asks for the next page. The return skips ViewPager's handling
                // of this up event.
                handler.sendEmptyMessage(ADDPICTURES);
                Log.i("ViewPagerMainTop-CurrentItem", "ViewPagerMainTop-CurrentItem>"+pager.getCurrentItem());
                return b;
            } else if (downP.x < curP.x) { 
            	handler.sendEmptyMessage(SUBPICTURES);
                Log.i("ViewPagerMainTop-CurrentItem", "ViewPagerMainTop-CurrentItem<"+pager.getCurrentItem());
                return b;
            }
         }
		// ViewPager still sees down and move events. It also sees an up event with identical x
		// whose y offset is past the threshold.
		b = super.onTouchEvent(arg0);
		return b;
	}
	
	/**
	 * Reading the page claims the token, so a repeated read before the matching set returns -1.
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
	 * Ignored unless getCurrentItemId has claimed the token first. On success it releases the
	 * token for the next step or tap.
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
	 * Stores a shallow copy. That copy is what taps put into the DragActivity intent.
	 */
	public void setObjects(ArrayList<String> objects) {
		this.objects = (ArrayList<String>) objects.clone();
	}

	/**
	 * Messages run on the thread that created the view, so the page change happens after the touch
	 * callback returns.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(objects!=null&&objects.size()>0){
				if (msg.what == ADDPICTURES) { 
	                index = pager.getCurrentItemId();
	                try {
	                	// No wraparound here. Exceptions from the move are swallowed by the empty
	                	// catch.
	                	pager.setCurrentItemId(index+1);
					} catch (Exception e) {
					}
		        }else if(msg.what == SUBPICTURES){
		        	if(objects.size()>1){
		        		index = pager.getCurrentItemId();
		        		// Pages above 0 step back by one; page 0 is passed on unchanged. With 5
		        		// items at page 2, the result is 1 % 4 = 1.
		        		if(index>0){
		        			index = (index-1)%(objects.size()-1);
		        			if (index == -1) {
					        	index = objects.size()-1;
					        }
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
