/*
 * A product-image ViewPager driven by swipes and by a 3.5-second timer, wrapping at both ends of
 * the picture list. Every touch is intercepted. At the up event, small movements count as taps,
 * which are consumed without paging, and horizontal drags post a step message. The handler reads
 * the page with getCurrentItemId, which claims a shared token flag, and writes it with
 * setCurrentItemId, which releases the flag. The timer from startThread posts the same forward
 * message until interruptThread cancels it.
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

import com.app.ztc_buyer_android.bean.ProductDetailPicsBean;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ViewPagerProductDetailTop extends ViewPager{
	private final static int ADDPICTURES = 0x0a;
	private final static int SUBPICTURES = 0x0b;
	/**
	 * An up event within 6 pixels of the down point on both axes, exclusive, is a tap.
	 */
	private int range = 6;
	private Timer timer;
	private int num = 3;
	private ArrayList<ProductDetailPicsBean> objects = new ArrayList<ProductDetailPicsBean>();
	private boolean stopFlag = false;
	private boolean flag = true;
	private boolean canGetCurrentItemIdFlag = true;
	
	
	public ViewPagerProductDetailTop(Context context) {
		super(context);
	}
	
	public ViewPagerProductDetailTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Taking every event keeps child views from handling touches; onTouchEvent decides everything.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		
		return true;
	}
	
	PointF downP = new PointF();
    PointF curP = new PointF();
    int index = -1;
    private ViewPagerProductDetailTop pager = this;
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
			 // Down minus up, truncated to int. For example, down x 200 and up x 210 give n -10,
			 // past the threshold, so it is a rightward swipe.
			 int n = (int)(downP.x-curP.x);
			 int m = (int)(downP.y-curP.y);
			 if(n<range&&m<range&&n>-range&&m>-range){
				 // Either branch returns true because b is still true, so a tap is consumed
				 // without paging, whatever flag or the token hold.
				 if(flag){
					 return b;
				 }else{
					 return true;
				 }
			 }
			 
			// The finger moved left, so the next page is requested through the handler rather than
			// ViewPager's own drag handling.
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
		b = super.onTouchEvent(arg0);
		return b;
	}
	
	/**
	 * The first step is posted immediately, then one every 3500 ms from the Timer's background
	 * thread, through the handler.
	 */
	public void startThread(){
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(ADDPICTURES);
			}
		}, 0, 3500L);
	}
	
	/**
	 * Cancels the timer and clears it; it does nothing when no timer exists.
	 */
	public void interruptThread(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * First call claims the token and returns the page. Further calls return -1 until
	 * setCurrentItemId releases it.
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
	 * Only a claimed token lets the page change. Releasing it afterwards lets the next step read
	 * the page.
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

	public ArrayList<ProductDetailPicsBean> getObjects() {
		return objects;
	}

	/**
	 * Keeps a reference to the caller's list, so its current size always sets the wrap point.
	 */
	public void setObjects(ArrayList<ProductDetailPicsBean> objects) {
		this.objects = objects;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ADDPICTURES) { 
                index = pager.getCurrentItemId();
                // Wraps past the end: 3 items at page 2 give 3 % 3 = 0. Unlike the swipe-only
                // pagers, there is no try here, so an empty list throws ArithmeticException from
                // the handler.
                pager.setCurrentItemId((index+1)%objects.size());
	        }else if(msg.what == SUBPICTURES){
	        	index = pager.getCurrentItemId();
	            // Java % keeps the sign, so index 0 gives -1 and wraps to the last page (3 items
	            // gives 2). Needs a non-empty list, since size 0 divides by zero.
	            index = (index-1)%objects.size();
	            if (index == -1) {
		        	index = objects.size()-1;
		        }
	            pager.setCurrentItemId(index);
	        }
		};
	};
	
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
	
}
