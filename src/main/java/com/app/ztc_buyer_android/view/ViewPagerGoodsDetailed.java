/*
 * A ViewPager that receives every touch itself and turns each finished gesture into either a tap
 * or a one-page step. onTouchEvent stores the down point and compares it with the up point. Small
 * movements are treated as taps and passed to ViewPager, while larger horizontal ones post a
 * message to the handler, which moves one page forward or back. getCurrentItemId and
 * setCurrentItemId share a flag that works as a token: the read claims it and the write releases
 * it, and taps are refused while it is claimed. The page list is used here only for its size.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * ViewPager滑动
 * @ClassName: ViewPagerGoodsDetailed
 */
public class ViewPagerGoodsDetailed extends ViewPager{
	private final static int ADDPICTURES = 0x0a;
	private final static int SUBPICTURES = 0x0b;
	/**
	 * Tap threshold in pixels. An up event is a tap when both the x and y offsets from the down
	 * point lie strictly between -6 and 6.
	 */
	private int range = 6;
	private ArrayList<String> objects = new ArrayList<String>();
	private boolean stopFlag = false;
	private boolean flag = true;
	private boolean canGetCurrentItemIdFlag = true;
	
	
	public ViewPagerGoodsDetailed(Context context) {
		super(context);
	}
	
	public ViewPagerGoodsDetailed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returning true for every event keeps touches away from child views, so every gesture reaches
	 * this view's onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		
		return true;
	}
	
	PointF downP = new PointF();
    PointF curP = new PointF();
    int index = -1;
    private ViewPagerGoodsDetailed pager = this;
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
			 // n and m are down minus up, truncated to int, so a positive n means the finger moved
			 // left. For example, down x 100 and up x 40 give n 60, which is a swipe that posts
			 // ADDPICTURES.
			 int n = (int)(downP.x-curP.x);
			 int m = (int)(downP.y-curP.y);
			 if(n<range&&m<range&&n>-range&&m>-range){
				 // A tap is forwarded to ViewPager only when setFlag allows it and no page change
				 // holds the token; otherwise it is refused with false.
				 if(flag&&canGetCurrentItemIdFlag){
					 return super.onTouchEvent(arg0);
				 }else{
					 return false;
				 }
			 }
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
		// Down and move events end up here. So does an up event whose x is exactly unchanged but
		// whose y offset is past the threshold.
		b = super.onTouchEvent(arg0);
		return b;
	}
	
	/**
	 * Claims the token and returns the current page. A second call before setCurrentItemId returns
	 * -1 without reading the page.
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
	 * Acts only while the token is claimed: it moves to page n and releases the token, so it must
	 * follow getCurrentItemId.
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
	 * Stores a clone, so later changes to the caller's list are not seen. getObjects hands out
	 * this stored clone itself.
	 */
	public void setObjects(ArrayList<String> objects) {
		this.objects = (ArrayList<String>) objects.clone();
	}

	/**
	 * Built without a Looper, the handler runs messages on the thread that created the view, after
	 * onTouchEvent has already returned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(objects!=null&&objects.size()>0){
				if (msg.what == ADDPICTURES) { 
	                index = pager.getCurrentItemId();
	                try {
	                	// Steps forward with no wraparound; any exception from the move is
	                	// discarded.
	                	pager.setCurrentItemId(index+1);
					} catch (Exception e) {
					}
		        }else if(msg.what == SUBPICTURES){
		        	if(objects.size()>1){
		        		index = pager.getCurrentItemId();
		        		// Page 0 stays at 0. For any other page, index-1 is already below size-1,
		        		// so the modulo leaves it unchanged: 4 items at page 3 give 2 % 3 = 2.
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
